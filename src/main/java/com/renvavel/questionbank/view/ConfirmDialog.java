/*
 * Reusable yes/no dialog built from the dialog_confirm layout, with setters for the message,
 * button texts, listeners and a result-only mode. The constructor inflates the layout and gives
 * both buttons a plain dismiss listener, so the dialog closes even when the caller sets nothing.
 */
package com.renvavel.questionbank.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvavel.questionbank.R;

/**
 * 确认对话框：提示语、确定和取消按钮；按钮没有设置监听时直接关闭对话框
 */
public class ConfirmDialog extends Dialog {

    private TextView messageText;
    private Button positiveButton;
    private Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm);
        messageText = (TextView) findViewById(R.id.confirm_msg_tv);
        positiveButton = (Button) findViewById(R.id.confirm_ok_btn);
        negativeButton = (Button) findViewById(R.id.confirm_cancel_btn);
        // One listener object is shared by both buttons; it only closes the dialog.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        positiveButton.setOnClickListener(dismiss);
        negativeButton.setOnClickListener(dismiss);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setCancelText(String text) {
        negativeButton.setText(text);
    }

    /**
     * This replaces the default dismiss listener, so a caller that wants the dialog to close must
     * call dismiss in its own listener.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * "r"：只显示结果，不需要取消按钮
     */
    public void setMode(String mode) {
        // Any mode other than "r", including null, keeps the cancel button visible.
        negativeButton.setVisibility("r".equals(mode) ? View.GONE : View.VISIBLE);
    }
}
