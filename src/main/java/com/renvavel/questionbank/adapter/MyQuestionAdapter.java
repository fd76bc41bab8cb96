/*
 * Lists QuestionBean items one per row, with the title rendered from HTML and the exam code in the
 * second text view. The constructor keeps the caller's list, and all methods read it directly. A
 * row is inflated only when none is offered for reuse, and its two text views are cached in a
 * holder kept as the view's tag. A recycled row therefore only has its text replaced.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.QuestionBean;

import java.util.List;

public class MyQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionBean> questions;

    public MyQuestionAdapter(Context context, List<QuestionBean> questions){
        this.context = context;
        // Stored by reference, not copied, so the caller's changes appear after the list view
        // refreshes.
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not tied to a particular question.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyQuestionViewHolder holder;
        if(convertView == null){
            holder = new MyQuestionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_que_2, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.my_que_title);
            holder.knowledgeText = (TextView) convertView.findViewById(R.id.my_que_knowledge);
            convertView.setTag(holder);
        }else{
            holder = (MyQuestionViewHolder) convertView.getTag();
        }

        QuestionBean questionBean = questions.get(position);
        // Html.fromHtml turns markup in the title, such as bold tags or entities, into styled text
        // instead of printing the tags.
        holder.titleText.setText(Html.fromHtml(questionBean.getStrTitle()));
        holder.knowledgeText.setText(questionBean.getExamCode());
        return convertView;
    }

    private class MyQuestionViewHolder{
        TextView titleText;
        TextView knowledgeText;
    }
}
