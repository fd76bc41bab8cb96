/*
 * Lists TestBean items as striped rows built from item_fragment_2, showing begin date, title and a
 * status label. The constructor keeps the caller's list, and every method reads it directly.
 * getView creates a row only when there is none to recycle and caches its views in a holder stored
 * as the tag. It sets the background from the parity of the position, then converts the exam
 * status code to a Chinese label.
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

public class ExamStatusAdapter extends BaseAdapter {

    private Context context;
    private List<TestBean> tests;

    public ExamStatusAdapter(Context context, List<TestBean> tests){
        this.context = context;
        // The list is held by reference, not copied, so the caller's edits to it appear after a
        // refresh.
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
        // The id is the position, so it belongs to a slot rather than to a test.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamStatusViewHolder holder;
        // The four views are found once, when the row is first inflated; recycled rows get them
        // back from the tag.
        if(convertView == null){
            holder = new ExamStatusViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_2, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_dtv);
            convertView.setTag(holder);
        }else{
            holder = (ExamStatusViewHolder) convertView.getTag();
        }

        // A recycled row keeps its old background, so both parities are set. Even positions are
        // white and odd ones color_f5, so rows 3 and 4 come out color_f5 and white.
        switch (position % 2){
            case 0:
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case 1:
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f5));
                break;
        }

        TestBean testBean = tests.get(position);
        // Only the day of the begin time is shown, because of the "yyyy-MM-dd" pattern.
        holder.dateText.setText(CommonUtils.formatDate(testBean.getBeginTime(), "yyyy-MM-dd"));
        holder.titleText.setText(testBean.getTitle());
        // "1" shows answered, "2" missed and "3" unanswered; QuizStatusAdapter uses different
        // codes.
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

    private class ExamStatusViewHolder{
        RelativeLayout rootLayout;
        TextView dateText;
        TextView titleText;
        TextView statusText;
    }
}
