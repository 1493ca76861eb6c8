package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Activity used as a dialog that shows a title and a text; confirming closes it and runs the
 * listener. Like ChoiceDialog, its arguments are passed through static fields.
 */
public class ConfirmDialog extends Activity implements View.OnClickListener {

	/**
	 * Static so start can hand values to the activity it launches. A second start before the first
	 * dialog shows overwrites them.
	 */
	private static String TITLE;
	private static String CONTENT;
	private static X3DListener mListener;

	static void start(Context context, X3DListener listener, String title, String content) {
		TITLE = title;
		CONTENT = content;
		mListener = listener;
		Intent intent = new Intent();
		// NEW_TASK lets a context that is not an activity start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ConfirmDialog.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(X3DResUtil.getLayoutId(this, "x3dgame_confirm_dialog"));
		// Touching outside does not close it; only the button does.
		setFinishOnTouchOutside(false);
		((TextView) findViewById(X3DResUtil.getId(this, "x3d_textbox_title"))).setText(TITLE);
		((TextView) findViewById(X3DResUtil.getId(this, "x3d_textbox_content"))).setText(CONTENT);
		((Button) findViewById(X3DResUtil.getId(this, "x3d_confirm_btn"))).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finish is only requested here, and the listener runs right after in the same click.
		finish();
		mListener.x3dCallback();
	}
}
