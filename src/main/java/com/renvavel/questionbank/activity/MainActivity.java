/*
 * Hosts five bottom tabs, each backed by a fragment placed in R.id.main_fragment. On creation it
 * wires the tab bar, then requests the student's courses and checks for a newer app version. The
 * course reply builds a shared argument Bundle and makes the first switchFragment call, so no tab
 * content appears until that reply, or a request failure, arrives. Tab taps only set selectedTab
 * and call switchFragment, which lazily creates, hides and shows fragments in one transaction.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.bean.CourseBean;
import com.renvavel.questionbank.bean.UpDateAppBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.fragment.Fragment1;
import com.renvavel.questionbank.fragment.Fragment2;
import com.renvavel.questionbank.fragment.Fragment3;
import com.renvavel.questionbank.fragment.Fragment4;
import com.renvavel.questionbank.fragment.Fragment5;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.AppUpdater;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.renvavel.questionbank.util.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ClickBaseActivity {
	/**
	 * Static handle to the MainActivity created last; only onCreate assigns it.
	 */
	public static MainActivity instance = null;

	private Context context;
	private ApiClient apiClient;

	// 底部布局控件
	private LinearLayout bottomLayout1;
	private LinearLayout bottomLayout2;
	private LinearLayout bottomLayout3;
	private LinearLayout bottomLayout4;
	private LinearLayout bottomLayout5;

	// 定义Fragment1~Fragment5以及FragmentManager对象
	private Fragment1 firstFragment; // 第一个Tab页面
	/**
	 * Each tab fragment stays null until its tab is first opened; switchFragment then creates it
	 * once and reuses it on later visits.
	 */
	private Fragment2 secondFragment; // 第二个Tab页面
	private Fragment3 thirdFragment; // 第三个Tab页面
	private Fragment4 fourthFragment; // 第四个Tab页面
	private Fragment5 fifthFragment;
	private FragmentManager fragmentManager; // FragmentManager对象，它是用来管理Fragment和保证Fragment跳转时能进行各种操作的

	// 当前Fragment节点
	private Fragment currentFragment;

	// 点击回退时上次点击回退的时间
	private long lastBackPressTime = 0L;

	// 定义要跳转到的Fragment中的参数，即该项目中的班级列表
	private Bundle fragmentArgs;
	/**
	 * Filled once from the course reply; being an ArrayList, it can be cast to Serializable and
	 * stored in fragmentArgs.
	 */
	private List<CourseBean> courses = new ArrayList<>();
	/**
	 * Read from UserInfoManager in onCreate; sent as the studentId parameter and handed to
	 * fragments under USERID.
	 */
	private String studentId = ""; // 学生id

	// 当前所选中Tab的位置
	private int selectedTab = 1;

	/**
	 * initViews runs before the requests so fragmentManager and the tab bars exist before any
	 * callback reaches switchFragment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		context = MainActivity.this;
		instance = this;
		apiClient = new ApiClient(context);

		// 获取学生id
		studentId = UserInfoManager.getInstance().getId();

		initViews();// 初始化View

		// selectedTab starts at 1, so the first switchFragment call from this reply opens tab 1.
		loadStudentCourses(); // 加载学生课程

		checkAppUpdate();// 检查是否有App更新版本

	}
	
	@Override
	protected void onAutoLayoutReady() {
		StatusBarUtil.applyStatusBar(this, null);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// All five bars route clicks to this activity's onClick.
		bottomLayout1 = (LinearLayout) findViewById(R.id.main_bottom_layout_1);
		bottomLayout2 = (LinearLayout) findViewById(R.id.main_bottom_layout_2);
		bottomLayout3 = (LinearLayout) findViewById(R.id.main_bottom_layout_3);
		bottomLayout4 = (LinearLayout) findViewById(R.id.main_bottom_layout_4);
		bottomLayout5 = (LinearLayout) findViewById(R.id.main_bottom_layout_5);
		bottomLayout1.setOnClickListener(this);
		bottomLayout2.setOnClickListener(this);
		bottomLayout3.setOnClickListener(this);
		bottomLayout4.setOnClickListener(this);
		bottomLayout5.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * 检查应用更新
	 */
	private void checkAppUpdate() {
		// Fetches the server's version info and starts AppUpdater with its url only when both
		// fields are present and the server code is strictly greater than the installed version
		// code.
		final int verCode = CommonUtils.getVersionCode(MainActivity.this);
		Log.i("weabaaaaa", "verCode==" +verCode);
		apiClient.get(ApiConfig.readApkUrl,
				new ResponseCallback() {

					@Override
					public void onSuccess(String content) {
						Log.i("weabaaaaa", "content==" +content);
						UpDateAppBean bean = CommonUtils
								.parseUpdateInfo(content);

						if (null != bean) {
							String code = bean.getCode();
							String url = bean.getUrl();

							if (!TextUtils.isEmpty(code)
									&& !TextUtils.isEmpty(url)) {
								// Example: server code "12" against installed 11 starts the
								// update; "11" or lower does nothing.
								if (Integer.parseInt(code) > verCode) {
									// 有更新版本，执行更新软件版本
									new AppUpdater(context, url);
								}
							}
						}
					}
				});

	}

	/**
	 * Maps the tapped bar to tab 1-5; any other id leaves selectedTab unchanged, and
	 * switchFragment then re-shows the current tab.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_bottom_layout_1:
			selectedTab = 1;
			break;
		case R.id.main_bottom_layout_2:
			selectedTab = 2;
			break;
		case R.id.main_bottom_layout_3:
			selectedTab = 3;
			break;
		case R.id.main_bottom_layout_4:
			selectedTab = 4;
			break;
		case R.id.main_bottom_layout_5:
			selectedTab = 5;
			break;
		}

		switchFragment();
	}

	/**
	 * 加载学生课程数据
	 */
	private void loadStudentCourses() {
		// Branches on the status from ResponseParser: 1 stores courses and opens the first tab, 0
		// only shows the server message, 4 and 110 log the user out and restart login. Only status
		// 1 and a transport failure call switchFragment.
		String url = ApiConfig.coursesByStdIdUrl;
		RequestParams params = new RequestParams();
		params.put("studentId", studentId);// 学生Id
		apiClient.post(url, params, new ResponseCallback() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (content != null) {
					try {
						switch (ResponseParser.getInstance().parseResponse(
								content)) {
						// 请求失败
						case 0:
							CommonUtils.showToast(context,
									ResponseParser.getInstance().getMessage());
							break;
						// 请求成功
						case 1:
							String courseJson = ResponseParser.getInstance()
									.getDataJson();
							List<CourseBean> courseList = JSON.parseArray(
									courseJson, CourseBean.class);
							courses.addAll(courseList);
							// fragmentArgs is built only when at least one course came back;
							// otherwise it stays null and fragments are created without arguments.
							if (courses.size() > 0) {
								fragmentArgs = new Bundle();
								fragmentArgs.putSerializable("BUNDLE",
										(Serializable) courses);
								fragmentArgs.putString("USERID", studentId);
							}

							switchFragment();
							break;
						// 需重新登录
						case 4:
							CommonUtils.showToast(context,
									ResponseParser.getInstance().getMessage());
							LoginActivity.logoutAndRestart(context);
							break;
						case 110:
							CommonUtils.showToast(context, "用户不存在");
							LoginActivity.logoutAndRestart(context);
							break;
						}
					} catch (Exception e) {
						// If parsing throws before switchFragment, the error is only logged and
						// this reply opens no tab.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request still opens the selected tab, without arguments, since
				// fragmentArgs was never built.
				switchFragment();
			}
		});
	}

	/**
	 * 切换页面
	 */
	public void switchFragment() {
		// Hides every created fragment, then adds the selected one on its first visit or shows it
		// later, updates the bar highlight and commits. commitAllowingStateLoss lets the commit go
		// through even when a network callback arrives after the activity state was saved, though
		// that change may then be lost on restore.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideAllFragments(fragmentTransaction);
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		switch (selectedTab) {
		case 1:
			if (firstFragment == null) {
				firstFragment = new Fragment1();
				// Arguments are attached only at creation; a fragment created before the courses
				// arrive never receives them.
				if (fragmentArgs != null) {
					firstFragment.setArguments(fragmentArgs);
				}
				fragmentTransaction
						.add(R.id.main_fragment, firstFragment);
			} else {
				fragmentTransaction.show(firstFragment);
				// currentFragment is assigned only when a fragment is re-shown, not when it is
				// first added.
				currentFragment = firstFragment;
			}

			break;
		case 2:
			if (secondFragment == null) {
				secondFragment = new Fragment2();
				if (fragmentArgs != null) {
					secondFragment.setArguments(fragmentArgs);
				}
				fragmentTransaction.add(R.id.main_fragment, secondFragment);
			} else {
				fragmentTransaction.show(secondFragment);
				currentFragment = secondFragment;
			}
			break;

		case 3:
			if (thirdFragment == null) {
				thirdFragment = new Fragment3();
				if (fragmentArgs != null) {
					thirdFragment.setArguments(fragmentArgs);
				}

				fragmentTransaction.add(R.id.main_fragment, thirdFragment);
			} else {
				fragmentTransaction.show(thirdFragment);
				currentFragment = thirdFragment;
			}

			break;
		case 4:

			if (fourthFragment == null) {
				// Unlike the other tabs, the fourth fragment never gets fragmentArgs.
				fourthFragment = new Fragment4();
				fragmentTransaction.add(R.id.main_fragment, fourthFragment);
			} else {
				fragmentTransaction.show(fourthFragment);
				currentFragment = fourthFragment;
			}

			break;

		case 5:

			if (fifthFragment == null) {
				fifthFragment = new Fragment5();
				if (fragmentArgs != null) {
					fifthFragment.setArguments(fragmentArgs);
				}
				fragmentTransaction.add(R.id.main_fragment, fifthFragment);
			} else {
				fragmentTransaction.show(fifthFragment);
				currentFragment = fifthFragment;
			}

			break;
		}

		// 对底部的tab选中状态进行更新
		updateTabSelection(selectedTab);

		// 提交事务
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 切换到对应的页面之前，将其它页面隐藏不显示
	 * 
	 * @param fragmentTransaction
	 *            当前的Fragment事务
	 */
	public void hideAllFragments(FragmentTransaction fragmentTransaction) {
		// Only adds hide operations; the caller must commit the transaction.
		if (firstFragment != null) {
			fragmentTransaction.hide(firstFragment);
		}
		if (secondFragment != null) {
			fragmentTransaction.hide(secondFragment);
		}
		if (thirdFragment != null) {
			fragmentTransaction.hide(thirdFragment);
		}
		if (fourthFragment != null) {
			fragmentTransaction.hide(fourthFragment);
		}

		if (fifthFragment != null) {
			fragmentTransaction.hide(fifthFragment);
		}
	}

	/**
	 * 更新底部的tab选中状态
	 * 
	 * @param tabid
	 *            当前选中的tab
	 */
	private void updateTabSelection(int tabid) {
		// Exactly one bar is selected for ids 1-5; any other id clears all five.
		bottomLayout1.setSelected((1 == tabid));
		bottomLayout2.setSelected((2 == tabid));
		bottomLayout3.setSelected((3 == tabid));
		bottomLayout4.setSelected((4 == tabid));
		bottomLayout5.setSelected((5 == tabid));
	}

	/**
	 * Consumes back key-downs: a press more than 2000 ms after the last stamp shows a toast and
	 * restamps, a closer one finishes and calls System.exit. Example: presses at 10000 and 11500
	 * ms exit; at 10000 and 12500 ms both show the toast. lastBackPressTime starts at 0, so the
	 * first press always toasts.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// 在当前两次物理键盘的回退键的点击时间间隔大于2s时则显示为再按一次退出程序，否则直接退出程序
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				CommonUtils.showToast(this, "再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
