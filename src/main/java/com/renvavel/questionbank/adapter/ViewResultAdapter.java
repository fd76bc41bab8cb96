/*
 * Lists TestBean items as striped rows with the begin date, the title and a fixed "查看" (view)
 * label in the status field. The constructor keeps the caller's list, which every method reads
 * directly. getView inflates a row only when none is offered for reuse. It caches the row's four
 * views in a holder stored as the tag, and it chooses the background from the parity of the
 * position.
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

public class ViewResultAdapter extends BaseAdapter {

    private Context context;
    private List<TestBean> tests;

    public ViewResultAdapter(Context context, List<TestBean> tests){
        this.context = context;
        // Kept by reference, not copied; the caller's later edits show up once the list redraws.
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
        // The id is the position, not a value taken from the test.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewResultViewHolder holder;
        // The four views are found once per inflated row; a recycled row gets them back from its
        // tag.
        if(convertView == null){
            holder = new ViewResultViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_5, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_dtv);
            convertView.setTag(holder);
        }else{
            holder = (ViewResultViewHolder) convertView.getTag();
        }

        // Both colours are set every time because a recycled row keeps its previous background.
        // Positions 0 and 2 are white, and 1 and 3 are color_f5.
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
        // Every row gets the same label, whatever the bean's status, unlike the other TestBean
        // adapters.
        holder.statusText.setText("查看");
        return convertView;
    }

    private class ViewResultViewHolder{
        RelativeLayout rootLayout;
        TextView dateText;
        TextView titleText;
        TextView statusText;
    }
}
