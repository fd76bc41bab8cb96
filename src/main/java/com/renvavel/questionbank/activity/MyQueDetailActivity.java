/*
 * Shows one of the student's questions, passed in as a serialized bean, in a ViewPager whose
 * adapter receives a one-element list, with the question's exam code as the title.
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

/**
 * 我的提问的详情界面
 * 
 */
public class MyQueDetailActivity extends ClickBaseActivity {

	private LinearLayout backLayout;
	private TextView titleView;
	private ViewPager answerPager;
	private WrongAndQueViewPagerAdapter pagerAdapter;

	private QuestionBean question;
	private List<QuestionBean> questions = new ArrayList<>();

	/**
	 * 启动该Activity的方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param bean
	 *            要显示的问题
	 */
	public static void start(Context context, QuestionBean bean) {
		// The bean travels as a Serializable extra under BEAN, which onCreate reads back.
		Intent intent = new Intent(context, MyQueDetailActivity.class);
		intent.putExtra("BEAN", bean);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_que_detail);

		// loadQuestion uses question directly, so this screen requires the BEAN extra that start
		// supplies.
		if (getIntent().hasExtra("BEAN")) {
			question = (QuestionBean) getIntent().getSerializableExtra("BEAN");
		}

		initViews(); // 初始化View
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		ViewStub stub = (ViewStub) findViewById(R.id.viewstub_3);
		stub.inflate();
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_bar_3_tv);

		answerPager = (ViewPager) findViewById(R.id.answer_vp);
		pagerAdapter = new WrongAndQueViewPagerAdapter(getSupportFragmentManager());
		answerPager.setAdapter(pagerAdapter);

		// Runs last because it needs titleView and pagerAdapter set above.
		loadQuestion();
	}

	/**
	 * 加载问题
	 */
	private void loadQuestion() {
		titleView.setText(question.getExamCode());
		// questions gets this single question, so the pager shows one page.
		questions.add(question);
		pagerAdapter.setData(questions);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			goBack();
			break;
		}
	}

	@Override
	public void goBack() {
		super.goBack();
	}
}
