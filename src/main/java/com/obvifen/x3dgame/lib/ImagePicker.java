package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens the camera when the "type" extra is "camera", and the photo library otherwise, through
 * ImagePickerHelper; the result comes back to the game activity, which ImagePickerHelper works for.
 */
public class ImagePicker extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		Log.d("ImagePicker", "type = " + type);
		if ("camera".equals(type)) {
			ImagePickerHelper.openCamera();
		} else {
			ImagePickerHelper.openPhotoLibrary();
		}
		// Finishes right away, since the result goes to the activity ImagePickerHelper works for.
		finish();
	}
}
