/*
 * Feeds the course popup with one text row per CourseBean, showing its title. The list passed in
 * is held, not copied, so the caller's later changes appear after notifyDataSetChanged is called
 * on this adapter. Rows are recycled: the row's TextView is stored as its tag the first time and
 * read back from the tag afterwards.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.CourseBean;

import java.util.List;

/**
 * Rows of the course popup, each showing the course title.
 */
public class CourseTitleAdapter extends BaseAdapter {
    private Context context;
    private List<CourseBean> items;

    public CourseTitleAdapter(Context context, List<CourseBean> items){
        this.context = context;
        this.items = items;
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
        // The id is just the index, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_floor, null);
            textView = (TextView) convertView.findViewById(R.id.popup_item_tv);
            convertView.setTag(textView);
        }else{
            textView = (TextView) convertView.getTag();
        }
        textView.setText(items.get(position).getTitle());
        return convertView;
    }
}
