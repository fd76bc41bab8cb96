/*
 * Shows a splash screen, then after a fixed wait opens the login flow if no user id is stored, or
 * the main screen if one is. The wait runs on a background thread, which then closes the splash
 * unless it is already finishing.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.util.UserInfoManager;

public class WelcomeActivity extends BaseActivity {

	private ImageView logoImg;

	// 开屏等待时间（毫秒）
	private int splashDelayMs = 2000;
	private Context welcomeContext;

	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		welcomeContext = this;

		// Read once at creation; the later navigation uses this value even if the stored id
		// changes meanwhile.
		this.userId = UserInfoManager.getInstance().getId();
		logoImg = (ImageView) findViewById(R.id.img);
		// The empty listener makes taps on the logo do nothing.
		logoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		startDelayedNavigation();

	}

	@Override
	protected void onAutoLayoutReady() {
		super.onAutoLayoutReady();
		StatusBarUtil.setTranslucentForView(this, null);
	}

	private void startDelayedNavigation() {
		// Sleeping on a worker thread keeps the UI thread free. startActivity and finish are then
		// called from that worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(splashDelayMs);
					// 等待期间已离开引导页（返回键）则不再跳转
					if (isFinishing()) return;

					if (userId.isEmpty()) { // 没有用户
						LoginActivity.logoutAndRestart(welcomeContext);
					} else {
						startActivity(new Intent(welcomeContext, MainActivity.class));
					}

					// 关闭引导页面
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
