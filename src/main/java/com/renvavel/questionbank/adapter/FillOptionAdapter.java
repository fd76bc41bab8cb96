/*
 * Shows one editable row per blank of a fill-in answer and writes every edit back into its own
 * list, so the typed text outlives row recycling and can be read back with getItem. setFillAnswers
 * copies the caller's list. Each inflated view gets its TextWatcher once, and the holder's
 * position is updated on every getView to point at the slot currently shown.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.renvavel.questionbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a fill-in question, one EditText per blank; typed text is kept in the adapter's list so
 * it survives row recycling.
 */
public class FillOptionAdapter extends BaseAdapter {
    private Context context;
    private List<String> fillAnswers = new ArrayList<>();

    public FillOptionAdapter(Context context){
        this.context = context;
    }

    /**
     * One row per entry, showing that entry's text.
     */
    public void setFillAnswers(List<String> fillAnswers){
        // Copying rather than keeping the caller's list means edits land only in this adapter's
        // list.
        this.fillAnswers.clear();
        this.fillAnswers.addAll(fillAnswers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fillAnswers.size();
    }

    @Override
    public Object getItem(int position) {
        return fillAnswers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FillViewHolder holder;
        if(convertView == null){
            holder = new FillViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fill_option, null);
            holder.editText = (EditText) convertView.findViewById(R.id.fill_et);
            holder.editText.setVisibility(View.VISIBLE);
            holder.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the holder's current position, not the position at inflation, because
                    // the same view is reused for other rows.
                    fillAnswers.set(holder.position, s.toString());
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (FillViewHolder) convertView.getTag();
        }
        // Must be set before setText below: setText fires the watcher, which would otherwise write
        // this row's text into the slot of the row the view showed before.
        holder.position = position;
        // Blanks are numbered from 1, so position 0 shows 第1空.
        holder.editText.setHint("第" + (position + 1) + "空");
        holder.editText.setText(fillAnswers.get(position));
        return convertView;
    }

    private class FillViewHolder{
        EditText editText;
        int position;
    }
}
