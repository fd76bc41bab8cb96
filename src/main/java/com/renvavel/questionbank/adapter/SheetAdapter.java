/*
 * Draws the answer-sheet grid from a private copy of the SheetBean entries passed to setSheets,
 * one numbered cell each. The cell's selected state mirrors the entry's flag, so the layout's
 * state-based styling can tell the two kinds of cell apart. The TextView is cached as the row tag
 * for recycling.
 */
package com.renvavel.questionbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.bean.SheetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer-sheet cells, each showing the question number; a selected entry (answered, or correct on
 * the results sheet) shows its cell selected.
 */
public class SheetAdapter extends BaseAdapter {
    private Context context;
    private List<SheetBean> sheets = new ArrayList<>();

    public SheetAdapter(Context context){
        this.context = context;
    }

    /**
     * Copies the entries, so the caller may keep changing its list.
     */
    public void setSheets(List<SheetBean> sheets){
        this.sheets.clear();
        this.sheets.addAll(sheets);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sheets.size();
    }

    @Override
    public Object getItem(int position) {
        return sheets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sheet, null);
            cell = (TextView) convertView.findViewById(R.id.sheet_tv);
            convertView.setTag(cell);
        }else{
            cell = (TextView) convertView.getTag();
        }
        SheetBean sheetBean = sheets.get(position);
        // Converting to text keeps setText from treating a numeric value as a resource id.
        cell.setText(String.valueOf(sheetBean.getQid()));
        // Set on every bind, including false, so a recycled cell never keeps the previous entry's
        // state.
        cell.setSelected(sheetBean.isSelected());
        return convertView;
    }
}
