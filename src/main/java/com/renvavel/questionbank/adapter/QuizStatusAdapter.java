/*
 * Lists TestBean items as striped rows built from item_fragment_1, showing begin date, title and a
 * quiz status label. The constructor keeps the caller's list, and all methods read it directly.
 * getView reuses rows through a holder in the view's tag and picks the background from the parity
 * of the position. It reads getQuizExamStatus, not getExamStatus, to choose the label.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.util.CommonUtils;

import java.util.List;

public class QuizStatusAdapter extends BaseAdapter {

    private Context context;
    private List<TestBean> tests;

    public QuizStatusAdapter(Context context, List<TestBean> tests){
        this.context = context;
        // Stored by reference, not copied, so the caller's changes appear after a refresh.
        this.tests = tests;
    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int position) {
        return tests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a test through reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuizStatusViewHolder holder;
        // Views are looked up once, when the row is first inflated, and later come back from the
        // tag.
        if(convertView == null){
            holder = new QuizStatusViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_1, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_dtv);
            convertView.setTag(holder);
        }else{
            holder = (QuizStatusViewHolder) convertView.getTag();
        }

        // Both cases are needed because a recycled row keeps its last background. Position 0 is
        // white, 1 is color_f5, 2 is white, and so on.
        switch (position % 2){
            case 0:
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case 1:
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f5));
                break;
        }

        TestBean testBean = tests.get(position);
        holder.dateText.setText(CommonUtils.formatDate(testBean.getBeginTime(), "yyyy-MM-dd"));
        holder.titleText.setText(testBean.getTitle());
        // The mapping differs from the exam adapters: here "1" is unanswered, "2" missed and "4"
        // answered, whereas there "1" means answered.
        switch (testBean.getQuizExamStatus()){
            case "1":
                holder.statusText.setText("未答");
                break;
            case "2":
                holder.statusText.setText("已错过");
                break;
            case "4":
                holder.statusText.setText("已答");
                break;
        }
        return convertView;
    }

    private class QuizStatusViewHolder{
        RelativeLayout rootLayout;
        TextView dateText;
        TextView titleText;
        TextView statusText;
    }
}
