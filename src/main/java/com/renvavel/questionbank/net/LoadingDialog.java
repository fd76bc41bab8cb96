/*
 * Shows a modal busy indicator: a dialog with a fixed layout whose image background is started as
 * a frame animation each time it is shown. The back key is swallowed, so only code that calls
 * dismiss can close it.
 */
package com.renvavel.questionbank.net;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.renvavel.questionbank.R;

public class LoadingDialog extends Dialog {

	private ImageView progressImage;


	/**
	 * The layout must be set before findViewById, or the lookup finds no view and show later fails
	 * when it reads the background.
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.loading_layout);
		progressImage = (ImageView) findViewById(R.id.progress_imageview);
	}

    /**
     * Returns true for back, consuming it so the user cannot close the dialog. Every other key
     * returns false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            return true;
        }
        return false;
    }

    /**
     * The dialog is shown first and the animation started after. The cast needs the image
     * background to be an AnimationDrawable. Any exception, such as a failed show or a different
     * background type, is printed and swallowed, so the caller cannot tell it failed.
     */
    @Override
	public void show() {
		try {
			super.show();
			AnimationDrawable drawable = (AnimationDrawable) progressImage.getBackground();
			drawable.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only delegates. The animation started in show is not stopped here.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

}
