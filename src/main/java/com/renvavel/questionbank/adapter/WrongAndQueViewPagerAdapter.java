/*
 * Supplies one QueDetailFragment page per question to a view pager. setData copies the questions,
 * replaces the fragment cache with an empty array of matching size and refreshes the pager.
 * getFragment builds a page the first time its position is requested, putting the question and its
 * index in a Bundle. It then returns that same fragment until the next setData.
 */
package com.renvavel.questionbank.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.fragment.QueDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class WrongAndQueViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<QuestionBean> questions = new ArrayList<>();
    private QueDetailFragment[] fragments;

    public void setData(List<QuestionBean> list) {
        this.questions.clear();
        this.questions.addAll(list);
        // The new array discards every cached fragment, so each page is rebuilt from the new list.
        fragments = new QueDetailFragment[list.size()];
        notifyDataSetChanged();
    }

    public WrongAndQueViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }


    @Override
    public int getCount() {
        // The count stays 0 until setData, so the pager asks for no page while fragments is still
        // null.
        return questions.size();
    }

    /**
     * Pages already shown are built again after setData, so none keeps the old question.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    public QueDetailFragment getFragment(int position) {
        // A position is filled once and served from the array afterwards.
        QueDetailFragment fragment = fragments[position];
        if (fragment == null) {
            fragment = new QueDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", questions.get(position));
            bundle.putInt("POSITION", position);
            fragment.setArguments(bundle);
            fragments[position] = fragment;
        }
        return fragment;
    }

}
