/*
 * Lists TestBean items as striped rows showing begin date, title and a status label. getView
 * reuses each row through a holder stored in the view's tag. It colours the row by whether its
 * position is even or odd, then turns the bean's exam status code into a Chinese label. The
 * constructor keeps the caller's list, so the adapter always reads the current contents of that
 * list.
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

public class ExamResultAdapter extends BaseAdapter {

    private Context context;
    private List<TestBean> tests;

    public ExamResultAdapter(Context context, List<TestBean> tests){
        this.context = context;
        // Kept by reference, not copied; the caller's later edits show up once the list view
        // redraws.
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
        // The id is the position, so it does not follow a test if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamResultViewHolder holder;
        // A row is inflated only when the list view has none to recycle. Its four views are found
        // once and kept in the holder, so a recycled row skips findViewById.
        if(convertView == null){
            holder = new ExamResultViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_3, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_dtv);
            convertView.setTag(holder);
        }else{
            holder = (ExamResultViewHolder) convertView.getTag();
        }

        // Both branches set a colour because a recycled row keeps its previous background.
        // Positions 0, 1, 2 become white, color_f5, white, giving alternating stripes.
        switch (position % 2){
            case 0:
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case 1:
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f5));
                break;
        }

        TestBean testBean = tests.get(position);
        // The begin time is formatted with "yyyy-MM-dd", so only the day is shown.
        holder.dateText.setText(CommonUtils.formatDate(testBean.getBeginTime(), "yyyy-MM-dd"));
        holder.titleText.setText(testBean.getTitle());
        // Codes "1", "2" and "3" map to answered, missed and unanswered.
        switch (testBean.getExamStatus()){
            case "1":
                holder.statusText.setText("已答");
                break;
            case "2":
                holder.statusText.setText("已错过");
                break;
            case "3":
                holder.statusText.setText("未答");
                break;
        }
        return convertView;
    }

    private class ExamResultViewHolder{
        RelativeLayout rootLayout;
        TextView dateText;
        TextView titleText;
        TextView statusText;
    }
}
