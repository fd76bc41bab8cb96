/*
 * Shows QueAndAnsBean items as rows with the detail text, answerer name and creation day. Unlike
 * adapters that hold the caller's list, this one owns a list that starts empty and is filled only
 * through setItems. setItems copies the new items in and tells the list view to redraw. getView
 * reuses rows through a holder kept in the view's tag.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.QueAndAnsBean;
import com.renvavel.questionbank.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QueAndAnsAdapter extends BaseAdapter {

    private Context context;
    private List<QueAndAnsBean> items;

    public QueAndAnsAdapter(Context context){
        // Starting with an empty list makes getCount 0, so nothing is drawn before setItems is
        // called.
        this.items = new ArrayList<QueAndAnsBean>();
        this.context = context;
    }

    /**
     * Copies the given items into the adapter's own list, so the caller's later edits are not
     * seen. An empty list clears every row, and the argument must not be null because addAll would
     * throw. notifyDataSetChanged makes the list view ask for the count and rows again.
     */
    public void setItems(List<QueAndAnsBean> items){
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it marks a slot rather than an entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueAndAnsViewHolder holder;
        if(convertView == null){
            holder = new QueAndAnsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_que_ans, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_que_ans_title);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_que_ans_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_que_ans_time);
            convertView.setTag(holder);
        }else{
            holder = (QueAndAnsViewHolder)convertView.getTag();
        }
        QueAndAnsBean queAndAnsBean = items.get(position);
        holder.titleText.setText(queAndAnsBean.getDetail());
        holder.nameText.setText(queAndAnsBean.getAnswerName());
        // The creation time is shown as year, month and day through the "yyyy-MM-dd" pattern.
        holder.timeText.setText(CommonUtils.formatDate(queAndAnsBean.getCreateTime(), "yyyy-MM-dd"));
        return convertView;
    }

    private class QueAndAnsViewHolder{
        TextView titleText;
        TextView nameText;
        TextView timeText;
    }
}
