/*
 * Shows QuestionBean items from the item_my_wrong_que layout, one per row, with an HTML-rendered
 * title and the exam code. The constructor keeps the caller's list, and every method reads it
 * directly. getView inflates a row only when the list view has none to recycle. It caches that
 * row's two text views in a holder stored as the tag, so a reused row only gets new text.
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

public class MyWrongQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionBean> questions;

    public MyWrongQuestionAdapter(Context context, List<QuestionBean> questions){
        this.context = context;
        // Held by reference, not copied; changes the caller makes show up once the list redraws.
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
        // Position doubles as the id, so ids shift if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyWrongQuestionViewHolder holder;
        if(convertView == null){
            holder = new MyWrongQuestionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_wrong_que, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.my_wrong_que_title);
            holder.knowledgeText = (TextView) convertView.findViewById(R.id.my_wrong_que_knowledge);
            convertView.setTag(holder);
        }else{
            holder = (MyWrongQuestionViewHolder) convertView.getTag();
        }
        QuestionBean questionBean = questions.get(position);
        // Html.fromHtml converts markup in the title into styled text, so tags in the stored title
        // are rendered rather than shown.
        holder.titleText.setText(Html.fromHtml(questionBean.getStrTitle()));
        holder.knowledgeText.setText(questionBean.getExamCode());
        return convertView;
    }

    private class MyWrongQuestionViewHolder{
        TextView titleText;
        TextView knowledgeText;
    }
}
