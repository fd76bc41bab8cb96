/*
 * Supplies AnswerFragment pages to a view pager: one page per question, plus a leading page that
 * carries the whole ShowResultBean list when that list is not empty. setData copies both lists,
 * recomputes the offset, clears the fragment cache and refreshes the pager. getItem and
 * getFragment then build each page lazily, once per position, passing its data and index in a
 * Bundle.
 */
package com.renvavel.questionbank.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.bean.ShowResultBean;
import com.renvavel.questionbank.fragment.AnswerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<QuestionBean> questions = new ArrayList<>();
    private List<ShowResultBean> results = new ArrayList<>();
    private AnswerFragment[] fragments;
    /**
     * This is 1 when results exist and 0 otherwise. It adds the extra page to the count and shifts
     * every question index by one.
     */
    private int resultOffset = 0;

    public void setData(List<QuestionBean> list, List<ShowResultBean> results) {
        this.questions.clear();
        this.questions.addAll(list);
        this.results.clear();
        this.results.addAll(results);
        this.resultOffset = this.results.size() > 0 ? 1 : 0;
        // The new array drops all cached fragments and is sized to match getCount; for example, 3
        // questions and 2 results give 4 slots.
        fragments = new AnswerFragment[list.size() + resultOffset];
        notifyDataSetChanged();
    }

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }


    @Override
    public int getCount() {
        // Before setData, both lists are empty and the offset is 0, so the count is 0 and no page
        // is requested while fragments is still null.
        return questions.size() + resultOffset;
    }

    /**
     * Pages already shown are built again after setData, so none keeps the old question.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    public AnswerFragment getFragment(int position) {
        // A position's fragment is built once and then returned from the array until the next
        // setData replaces the array.
        AnswerFragment fragment = fragments[position];
        if (fragment == null) {
            fragment = new AnswerFragment();
            Bundle bundle = new Bundle();
            if (results.size() > 0) {
                // With results present, the first page shows the result list and questions shift by one
                if (position == 0) {
                    // results is always the ArrayList created at the field, which is never
                    // reassigned, so the cast to Serializable holds.
                    bundle.putSerializable("DATA", (Serializable) results);
                    // -1 marks the result page, which has no question index.
                    bundle.putInt("POSITION", -1);
                } else {
                    // For example, with results present, page 2 receives question 1 and POSITION
                    // 1.
                    bundle.putSerializable("DATA", questions.get(position - 1));
                    bundle.putInt("POSITION", position - 1);
                }
            } else {
                bundle.putSerializable("DATA", questions.get(position));
                bundle.putInt("POSITION", position);
            }
            fragment.setArguments(bundle);
            fragments[position] = fragment;
        }
        return fragment;
    }

}
