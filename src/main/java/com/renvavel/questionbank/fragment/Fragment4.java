/*
 * Shows the signed-in user's class and name in a top bar and turns each menu row into a launch of
 * a screen for that user, plus a logout button. onCreate reads the name, class and id once;
 * initViews inflates the bar and binds all six clickable views to this fragment; onClick
 * dispatches on the view id.
 */
package com.renvavel.questionbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.activity.EditPWActivity;
import com.renvavel.questionbank.activity.LoginActivity;
import com.renvavel.questionbank.activity.MyCommentActivity;
import com.renvavel.questionbank.activity.MyQuestionActivity;
import com.renvavel.questionbank.activity.MyWrongQuestionActivity;
import com.renvavel.questionbank.activity.QueListActivity;
import com.renvavel.questionbank.util.UserInfoManager;

public class Fragment4 extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private RelativeLayout myQuestionLayout, wrongQuestionLayout, myCommentLayout, editPasswordLayout, queListLayout;

    private Context context;

    /**
     * Start as "" so the title check in initViews has strings to test before onCreate fills them.
     */
    private String className = "", userName = "", userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // The user fields are read once when the fragment is created. getId is kept as userId
        // and passed to every screen started from here.
        userName = UserInfoManager.getInstance().getName();
        className = UserInfoManager.getInstance().getClassName();
        userId = UserInfoManager.getInstance().getId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_4, null);

        initViews(view);

        return view;
    }

    private void initViews(View view) {

        ViewStub titleStub = (ViewStub) view.findViewById(R.id.viewstub_2);
        // The title bar comes from a ViewStub and must be inflated before top_bar_1_left_tv can be
        // found.
        titleStub.inflate();

        titleText = (TextView) view.findViewById(R.id.top_bar_1_left_tv);

        // The title is set only when both class and name are non-empty; otherwise the bar keeps
        // its layout text. Example: class "A" and name "B" give "A：B", joined with a full-width
        // colon.
        if (!className.isEmpty() && !userName.isEmpty()) {
            titleText.setText(className + "：" + userName);
        }

        myQuestionLayout = (RelativeLayout) view.findViewById(R.id.fragment_4_layout_1);
        myQuestionLayout.setOnClickListener(this);

        wrongQuestionLayout = (RelativeLayout) view.findViewById(R.id.fragment_4_layout_2);
        wrongQuestionLayout.setOnClickListener(this);

        myCommentLayout = (RelativeLayout) view.findViewById(R.id.fragment_4_layout_3);
        myCommentLayout.setOnClickListener(this);

        editPasswordLayout = (RelativeLayout) view.findViewById(R.id.fragment_4_layout_4);
        editPasswordLayout.setOnClickListener(this);

        queListLayout = (RelativeLayout) view.findViewById(R.id.fragment_4_layout_5);
        queListLayout.setOnClickListener(this);

        Button quitBtn = (Button) view.findViewById(R.id.quit_btn);
        quitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all six views, and each row hands the same userId to the screen it
        // opens. An id with no matching case leaves the tap unhandled. The quit button uses the
        // same logout call that Fragment3 makes for rejected sessions.
        switch (v.getId()) {

            case R.id.fragment_4_layout_1: // 我的提问
                MyQuestionActivity.start(context, userId);
                break;

            case R.id.fragment_4_layout_5: // 答疑列表
                QueListActivity.launch(context, userId);
                break;

            case R.id.fragment_4_layout_2: // 我的错题
                MyWrongQuestionActivity.start(context, userId);
                break;

            case R.id.fragment_4_layout_3: // 我的评论
                MyCommentActivity.start(context, userId);
                break;

            case R.id.fragment_4_layout_4: // 修改密码
                EditPWActivity.start(context, userId);
                break;

            case R.id.quit_btn: // 退出登录
                LoginActivity.logoutAndRestart(context);
                break;
        }
    }
}
