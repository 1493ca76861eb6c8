/*
 * Shows a two-button dialog Activity with an optional opt-out tick box. start puts the title,
 * text, listener and tick-box flag in static fields and launches the Activity, which reads them in
 * onCreate, so start must run before each launch and a later start overwrites an earlier one's
 * data. A click on either button saves the tick state as the switch for that title; confirm then
 * runs the listener and cancel ends the app.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChoiceDialog extends Activity implements View.OnClickListener {

	private static Context mContext;
	private static String TAG = "Permissions";
	/**
	 * Set on confirm and not cleared anywhere in this class.
	 */
	public static boolean resumeFromChoiceDialog = false;
	private static String TITLE;
	private static String CONTENT;
	private static X3DListener mListener;
	private static boolean mShowSign = false;
	/**
	 * Per instance, so each new dialog starts unticked.
	 */
	private boolean signFlag = false;

	/**
	 * Shows nothing when the switch named by title is off. FLAG_ACTIVITY_NEW_TASK lets context be
	 * a non-Activity one.
	 */
	static void start(Context context, X3DListener listener, String title, String text,
			boolean isShowSign) {
		
		boolean isOn = AskForPermissions.getPreferenceStatus(context, title);
		if (!isOn){
			Log.d(TAG, "The switch status for " + title + " dialog has been set to OFF");
			return;
		}
		mContext = context;
		TITLE = title;
		CONTENT = text;
		mListener = listener;
		mShowSign = isShowSign;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, ChoiceDialog.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(X3DResUtil.getLayoutId(this, "x3dgame_choice_dialog"));
		btnSign = (Button) findViewById(X3DResUtil.getId(this, "x3d_choice_sign"));
		btnSign.setOnClickListener(this);
		btnConfirm = (Button) findViewById(X3DResUtil.getId(this, "x3d_agree_btn"));
		btnConfirm.setOnClickListener(this);
		btnCancel = (Button) findViewById(X3DResUtil.getId(this, "x3d_cancel_btn"));
		btnCancel.setOnClickListener(this);
		textTitle = (TextView) findViewById(X3DResUtil.getId(this, "x3d_single_textbox_title"));
		textContent = (TextView) findViewById(X3DResUtil.getId(this, "x3d_single_textbox"));
		textContent.setText(CONTENT);
		signLayout = (LinearLayout) findViewById(X3DResUtil.getId(this, "x3d_sign_layout"));
		
		// With the tick box hidden, signFlag stays false, so any button click turns this title's
		// switch back on.
		if (!mShowSign){
			signLayout.setVisibility(View.GONE);
			textTitle.setVisibility(View.VISIBLE);
		}
		
	}

	private Button btnConfirm;
	private Button btnCancel;
	private Button btnSign;
	private TextView textTitle;
	private TextView textContent;
	private LinearLayout signLayout;

	@Override
	public void onClick(View v) {
		
		if (v.getId() == X3DResUtil.getId(this, "x3d_choice_sign")){
			// Each press flips the flag and swaps the image; returning early keeps a tick from
			// closing the dialog or saving.
			signFlag = !signFlag;
			if (signFlag){
				btnSign.setBackgroundResource(X3DResUtil.getDrawableId(mContext, "x3d_sign_selected"));
			} else {
				btnSign.setBackgroundResource(X3DResUtil.getDrawableId(mContext, "x3d_sign_normal"));
			}
			return;
		}
		// Save in SP
				if (signFlag){
					
					// Cancel reaches here too, so a ticked box turns this title's dialog off even
					// when the user cancels.
					AskForPermissions.setPreferenceStatus(mContext, TITLE, false);
					
				} else {
					
					AskForPermissions.setPreferenceStatus(mContext, TITLE, true);
					
				}
		// Confirm
		if (v.getId() == X3DResUtil.getId(this, "x3d_agree_btn")){

			finish();
			
			// Set before the listener runs, so code reached from the listener already sees true.
			resumeFromChoiceDialog = true;
			
			mListener.x3dCallback();

		} else if (v.getId() == X3DResUtil.getId(this, "x3d_cancel_btn")){
			
			finish();
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
			// Cancel ends the calling Activity, if it was one, and then the whole process.
			System.exit(0);
			
		}
	}
}
