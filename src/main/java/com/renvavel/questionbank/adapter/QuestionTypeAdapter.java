/*
 * Lists question types, each row showing the type name and its question count followed by 题. The
 * list is held by reference, so the caller's changes show after notifyDataSetChanged. A view
 * holder stored as the row tag keeps both TextViews, so recycled rows skip findViewById.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.QuestionTypeBean;

import java.util.List;

/**
 * List of question types, each showing the type's name and how many questions it has.
 */
public class QuestionTypeAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionTypeBean> types;

    public QuestionTypeAdapter(Context context, List<QuestionTypeBean> types){
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionTypeViewHolder holder;
        if(convertView == null){
            holder = new QuestionTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_que_type, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.que_type_tv);
            holder.countText = (TextView) convertView.findViewById(R.id.que_count_tv);
            convertView.setTag(holder);
        }else{
            holder = (QuestionTypeViewHolder) convertView.getTag();
        }
        QuestionTypeBean typeBean = types.get(position);
        holder.typeText.setText(typeBean.getQuestionTypeName());
        // Concatenating with a string turns the int count into text, so a count of 12 shows as
        // 12题; passing the int alone to setText would be taken as a string resource id.
        holder.countText.setText(typeBean.getQuestionCount() + "题");
        return convertView;
    }

    private class QuestionTypeViewHolder{
        TextView typeText;
        TextView countText;
    }
}
