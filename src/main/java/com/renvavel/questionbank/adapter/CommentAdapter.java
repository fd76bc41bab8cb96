/*
 * Shows a list of CommentBean items as list view rows, each with the comment's content, teacher
 * name and creation day. The constructor keeps the caller's list, and getCount, getItem and
 * getView read from it. getView inflates a row only when none is given to recycle, stores its
 * three text views in a holder kept as the view's tag, and then refills those views for whatever
 * position the row is now showing.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.CommentBean;
import com.renvavel.questionbank.util.CommonUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<CommentBean> comments;

    public CommentAdapter(Context context, List<CommentBean> comments){
        this.context = context;
        // The list is stored by reference, not copied, so changes the caller makes to it appear
        // once the list view is told to refresh.
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it belongs to a slot rather than to a comment and
        // changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Lookups run only for a newly inflated row; a recycled row returns its holder from the
        // tag, so findViewById is not repeated while scrolling.
        if(convertView == null){
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.my_com_content);
            holder.teacherText = (TextView) convertView.findViewById(R.id.my_com_people);
            holder.timeText = (TextView) convertView.findViewById(R.id.my_com_time);
            convertView.setTag(holder);
        }else{
            holder = (CommentViewHolder) convertView.getTag();
        }
        CommentBean commentBean = comments.get(position);
        holder.contentText.setText(commentBean.getContent());
        holder.teacherText.setText(commentBean.getTeacherName());
        // The creation time goes through CommonUtils.formatDate with the pattern "yyyy-MM-dd", so
        // the row shows only year, month and day.
        holder.timeText.setText(CommonUtils.formatDate(commentBean.getCreateTime(), "yyyy-MM-dd"));
        return convertView;
    }

    private class CommentViewHolder{
        TextView contentText;
        TextView teacherText;
        TextView timeText;
    }
}
