/*
 * Shows QueListBean items as rows with the detail text, questioner name and last-modified day. The
 * adapter owns its list, which starts empty and changes only when setItems replaces its contents
 * and triggers a redraw. getView inflates a row only when there is none to recycle. It caches the
 * row's three text views in a holder stored as the tag.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.QueListBean;
import com.renvavel.questionbank.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QueListAdapter extends BaseAdapter {

    private Context context;
    private List<QueListBean> items;

    public QueListAdapter(Context context){
        // An empty list at first means a count of 0 until setItems runs.
        this.items = new ArrayList<QueListBean>();
        this.context = context;
    }

    /**
     * Clears and then copies, so the adapter never shares the caller's list. Passing an empty list
     * removes all rows, while null would make addAll throw. The notify call makes the list view
     * fetch the count and rows again.
     */
    public void setItems(List<QueListBean> items){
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
        // The id is the position and does not stay with an entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueListViewHolder holder;
        if(convertView == null){
            holder = new QueListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_que_list, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_que_list_title);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_que_list_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_que_list_time);
            convertView.setTag(holder);
        }else{
            holder = (QueListViewHolder)convertView.getTag();
        }
        QueListBean queListBean = items.get(position);
        holder.titleText.setText(queListBean.getDetail());
        holder.nameText.setText(queListBean.getQuestionerName());
        // The modify time, not a creation time, is shown, formatted as "yyyy-MM-dd".
        holder.timeText.setText(CommonUtils.formatDate(queListBean.getModifyTime(), "yyyy-MM-dd"));
        return convertView;
    }

    private class QueListViewHolder{
        TextView titleText;
        TextView nameText;
        TextView timeText;
    }
}
