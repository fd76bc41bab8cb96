/*
 * Shows plain strings, one per row, in the fill_tv view of the item_fill_option layout. The
 * adapter owns its list, which stays empty until setItems copies new strings in and calls for a
 * redraw. Rows are reused through a holder kept in the view's tag, so each call only sets the
 * text.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;

import java.util.ArrayList;
import java.util.List;

public class StringOptionAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public StringOptionAdapter(Context context){
        this.items = new ArrayList<String>();
        this.context = context;
    }

    /**
     * The strings are copied into the adapter's list, so later edits by the caller are not seen.
     * An empty list clears the rows, and null would make addAll throw.
     */
    public void setItems(List<String> items){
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
        // The id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fill_option, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.fill_tv);
            // Visibility is set only when a row is first inflated; a recycled row keeps it,
            // because nothing here hides the view.
            viewHolder.textView.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.textView.setText(items.get(position));
        return convertView;
    }

    private class ViewHolder{
        TextView textView;
    }
}
