/*
 * Shows the student's comments in a pull-to-refresh list that pages through server results.
 * Pulling down resets to page 1 and replaces the list; pulling up requests currentPage, which
 * advances only after a non-empty page. After each reply modeHandler switches between
 * both-direction pulling and pull-down-only, so an empty page disables pull-up until the next
 * pull-down.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.CommentAdapter;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.bean.CommentBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价界面
 * 
 */
public class MyCommentActivity extends ClickBaseActivity {

	private Context context;
	private ApiClient apiClient;
	private LinearLayout backLayout;
	private CommentAdapter adapter;
	private View emptyView;
	private PullToRefreshListView listView;

	private List<CommentBean> comments = new ArrayList<>();

	private String studentId = ""; // 学生id
	/**
	 * Next page to request; a pull-down resets it to 1.
	 */
	private int currentPage = 1; // 当前页数
	private String pageSize = String.valueOf(ApiConfig.defaultPageSize); // 每页评价条数

	/**
	 * 启动该Activity的方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param stuId
	 *            学生id
	 */
	public static void start(Context context, String stuId) {
		// The id travels under the stuId extra; without it onCreate leaves studentId empty.
		Intent intent = new Intent(context, MyCommentActivity.class);
		intent.putExtra("stuId", stuId);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);

		context = this;
		apiClient = new ApiClient(context);

		if (getIntent().hasExtra("stuId")) {
			studentId = getIntent().getStringExtra("stuId");
		}

		initViews(); // 初始化View

		loadComments(); // 加载各项评价
	}
	
	@Override
	protected void onAutoLayoutReady() {
		super.onAutoLayoutReady();
		StatusBarUtil.applyStatusBar(this, null);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		ViewStub stub = (ViewStub) findViewById(R.id.viewstub_3);
		stub.inflate();
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		TextView topBarTv = (TextView) findViewById(R.id.top_bar_3_tv);
		topBarTv.setText("我的评价");
		adapter = new CommentAdapter(context, comments);
		listView = (PullToRefreshListView) findViewById(R.id.my_comment_ptr);
		listView.setAdapter(adapter);
		// Scrolling is locked while a refresh runs, and both pull directions start enabled.
		listView.setScrollingWhileRefreshingEnabled(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restores BOTH mode at once, since an earlier empty page may have left
				// the list pull-down-only.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					currentPage = 1;
					modeHandler.sendEmptyMessage(0);
					loadComments();
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Pull-up requests currentPage as already advanced by the last non-empty
					// reply.
					loadComments();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	// 0：允许上下拉；1：只允许下拉刷新
	private Handler modeHandler = new Handler() {

		// Built as a field while the activity is constructed on the UI thread, so this Handler
		// delivers to the main looper and setMode runs there.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				break;
			case 1:
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			goBack();
			break;
		}
	}

	/**
	 * 加载评价数据
	 */
	private void loadComments() {
		// Sends the student id, page and page size; results go into the comments list the adapter
		// displays.
		String url = ApiConfig.myCommentUrl;
		RequestParams params = new RequestParams();
		params.put("studentId", studentId);
		params.put("page", String.valueOf(currentPage)); // 页数
		params.put("pageSize", pageSize); // 每页条数
		apiClient.post(
				url, params, new ResponseCallback() {

					@Override
					public void onSuccess(String content) {
						List<CommentBean> commentList = null;
						super.onSuccess(content);
						try {
							// Each early return below still runs the finally block, which ends the
							// refresh and, with commentList still null, switches to pull-down-only
							// mode.
							if (content == null) {
								CommonUtils.showServerError(context, "链接服务器错误，请重试");
								return;
							}
							switch (ResponseParser.getInstance().parseResponse(
									content)) {
							// 请求失败
							case 0:
								CommonUtils.showToast(context, ResponseParser
										.getInstance().getMessage());
								return;
							// 请求成功
							case 1:
								String dataJson = ResponseParser
										.getInstance().getDataJson();
								 commentList = JSON.parseArray(
										dataJson, CommentBean.class);
								break;
							// 需重新登录
							case 4:
								CommonUtils.showToast(context, ResponseParser
										.getInstance().getMessage());
								LoginActivity.logoutAndRestart(context);
								return;
								// 用户不存在，强制下线
                            case 110:
                                CommonUtils.showToast(context, "用户不存在");
                                LoginActivity.logoutAndRestart(context);
                                return;
							default:
								return;
							}

							// Page 1 replaces the list; later pages append. Example with a page
							// size of 10: page 1 returns 10 items and currentPage becomes 2; a
							// pull-up returning 0 keeps it at 2 and the list turns pull-down-only.
							if (currentPage == 1) {
								comments.clear();
							}
							comments.addAll(commentList);
							if(commentList.size()>0){
								currentPage++;
							}else{
								// The empty view is inflated at most once, and only when no
								// comments are held at all.
								if (comments.size() <= 0 && emptyView == null) {
									emptyView = LayoutInflater.from(context)
											.inflate(R.layout.layout_empty, null);
									listView.setEmptyView(emptyView);
								}
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							// 以下异常数据解析错误
							CommonUtils.showServerError(context, "链接服务器错误，请重试");
						} finally {
							listView.onRefreshComplete();
							if (null != commentList && commentList.size() != 0) {
								// The mode change is posted 1000 ms later instead of being applied
								// inside the callback.
								modeHandler.sendEmptyMessageDelayed(0, 1000);
							} else {
								modeHandler.sendEmptyMessageDelayed(1, 1000);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onRefreshComplete also runs here, besides onSuccess's finally block and
						// onFailure.
						listView.onRefreshComplete();

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						try {
							listView.onRefreshComplete();
							CommonUtils.showServerError(context, content);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void goBack() {
		super.goBack();
	}
}
