package com.obvifen.x3dgame.lib;

import android.content.Context;

/**
 * Resource ids looked up by name in the given context's package; 0 when there is none.
 */
public class X3DResUtil {
	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	private static int getResId(Context context, String name, String type) {
		// Names are looked up at run time, so a renamed resource gives 0 instead of a build error.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
