/*
 * Shows one question, received through the Intent, in a ViewPager whose pages are fragments
 * supplied by WrongAndQueViewPagerAdapter. start puts the QuestionBean under the key "BEAN";
 * onCreate reads it back and calls initViews, which attaches the adapter and then calls
 * loadQuestion. loadQuestion sets the title to the question's exam code and passes the adapter a
 * one-item list holding that question.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.WrongAndQueViewPagerAdapter;
import com.renvavel.questionbank.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class MyWrongQueDetailActivity extends ClickBaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;

    private ViewPager answerPager;
    private WrongAndQueViewPagerAdapter pagerAdapter;
    private QuestionBean question;
    private List<QuestionBean> questions = new ArrayList<>();

    public static void start(Context context, QuestionBean question) {
        Intent intent = new Intent(context, MyWrongQueDetailActivity.class);
        // The bean goes through putExtra's Serializable overload and is read back with
        // getSerializableExtra under the same key.
        intent.putExtra("BEAN", question);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wrong_que_detail);
        // start is the only code shown that supplies BEAN, and loadQuestion reads the question it
        // carries.
        if (getIntent().hasExtra("BEAN")) {
            question = (QuestionBean) getIntent().getSerializableExtra("BEAN");
        }
        initViews();
    }

    private void initViews() {
        ((ViewStub)findViewById(R.id.viewstub_3)).inflate();
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_bar_3_tv);

        answerPager = (ViewPager) findViewById(R.id.answer_vp);
        // The adapter uses the support fragment manager, so each page is a fragment managed by
        // this activity.
        pagerAdapter = new WrongAndQueViewPagerAdapter(getSupportFragmentManager());
        answerPager.setAdapter(pagerAdapter);

        loadQuestion();
    }

    private void loadQuestion() {
        titleView.setText(question.getExamCode());
        // loadQuestion runs once from initViews, so the list passed to the adapter holds exactly
        // this one question.
        questions.add(question);
        pagerAdapter.setData(questions);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                goBack();
                break;

            default:
                break;
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }
}
