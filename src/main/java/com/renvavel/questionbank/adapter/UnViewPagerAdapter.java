package com.renvavel.questionbank.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.fragment.UnAnswerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of UnAnswerFragment pages, one per question. Each page is built on first request and
 * cached until setData replaces the list.
 */
public class UnViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<QuestionBean> questions = new ArrayList<>();
    private UnAnswerFragment[] fragments;
    private String stuId = "";
    private String examId = "";

    /**
     * The list is copied, so later changes to the caller's list are not seen here. The new array
     * drops every cached fragment, and getItemPosition has every page built again, so all pages
     * carry the new question, stuId and examId.
     */
    public void setData(List<QuestionBean> list, String stuId, String examId) {
        this.questions.clear();
        this.questions.addAll(list);
        this.stuId = stuId;
        this.examId = examId;
        fragments = new UnAnswerFragment[list.size()];
        notifyDataSetChanged();
    }

    public UnViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }


    @Override
    public int getCount() {
        return questions.size();
    }

    /**
     * Pages already shown are built again after setData, so none keeps the old question.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * Returns null until setData has run. position must be below the list size, or the array
     * lookup throws.
     */
    public UnAnswerFragment getFragment(int position) {
        UnAnswerFragment fragment = null;
        if (fragments != null) {
            fragment = fragments[position];
            if (fragment == null) {
                fragment = new UnAnswerFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", questions.get(position));
                bundle.putInt("POSITION", position);
                bundle.putString("stuId", stuId);
                bundle.putString("examId", examId);
                fragment.setArguments(bundle);
                fragments[position] = fragment;
            }
        }
        return fragment;
    }

}
