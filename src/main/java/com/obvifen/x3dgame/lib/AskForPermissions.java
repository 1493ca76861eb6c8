/*
 * Asks for runtime permissions, with an explanation dialog before each request, and keeps small
 * string flags in the app's private "PermissionDialog" preferences. init counts down a stored
 * counter and then runs checkPermissions for phone state. checkPermissions asks only when the
 * permission is missing and the switch named by its code is not off; it goes through
 * getPermissions, which shows ConfirmDialog and requests once the user confirms. When it does not
 * ask on API 23 and later, it hands the request code straight to
 * PermissionCallback.getPermissions. ChoiceDialog and DeviceInfoHelper use the same preference
 * helpers.
 */
package com.obvifen.x3dgame.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class AskForPermissions {
	
	private static Context mContext;

    private final static String TAG = "Permissions";

	/**
	 * The context must be an Activity whenever phone state is not yet granted, because
	 * getPermissions casts it to one.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void init(final Context context) {
		
		mContext = context;
		
		// "count_items" goes 5, 4, 3 and so on over successive calls, then stays at "0". An empty
		// value restarts it at "5", and a non-number makes Integer.valueOf throw, which is only
		// logged.
		String countInitial = readPreferences(context, "count_items");
		if (null == countInitial || countInitial.equals("")){
			writePreferences(context, "count_items", "5");
		} else if (!countInitial.equals("0")){
			try {
				int count = Integer.valueOf(countInitial);
				count--;
				writePreferences(context, "count_items", "" + count);
			} catch (Exception e) {
				e.printStackTrace();
                Log.e(TAG, "Write preference error");
			}
		}
		
		// The request code is handed back to the permission result callback, and "phone_state" is
		// the preference key that can switch this prompt off.
		checkPermissions(mContext,
                        android.Manifest.permission.READ_PHONE_STATE,
                        mContext.getString(X3DResUtil.getStringId(mContext, "phone_state_permission_title")),
                        mContext.getString(X3DResUtil.getStringId(mContext, "phone_state_permission_desc")),
                        PermissionCallback.BATCH_PHONE_STATE, "phone_state");

	}

	/**
	 * Gives "" rather than null for a key never written, so callers test for the empty string.
	 */
	public static String readPreferences(Context context, String item) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("PermissionDialog",
				Context.MODE_PRIVATE);
		String getInfo = sp.getString(item, "");
		return getInfo;
	}

	/**
	 * commit writes to storage before returning.
	 */
	public static void writePreferences(Context context, String item, String value) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("PermissionDialog",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(item, value);
		editor.commit();
	}
	
	/**
	 * A switch reads on only when its stored text, trimmed, is exactly "YES"; any other text reads
	 * off. The first read of a missing key stores "YES" and returns true, so switches start on.
	 */
	public static boolean getPreferenceStatus(Context context, String item){
		
		boolean isOn = true;
		
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("PermissionDialog",
				Context.MODE_PRIVATE);
		String getInfo = sp.getString(item, "");
		
		if (null == getInfo || getInfo.equals("")){
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(item, "YES");
			editor.commit();	
		} else {
			
			if (getInfo.trim().equals("YES")){
				isOn = true;
			} else {
				isOn = false;
			}
			
		}
		
		return isOn;
	}

	public static void setPreferenceStatus(Context context, String item, boolean isOn){
		
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("PermissionDialog",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		
		if (isOn){
			editor.putString(item, "YES");
			editor.commit();	
		} else {
			editor.putString(item, "NO");
			editor.commit();	
		}
		
	}
	
	/**
	 * The request is made only from ConfirmDialog's callback, so nothing is asked unless the user
	 * confirms. callback is the request code the system hands back to the Activity's
	 * onRequestPermissionsResult.
	 */
	@TargetApi(23)
	public static void getPermissions(final Context mContext, final String permissionName, String title, String content,
			final int callback) {
		
		Log.d("Permissions", "get " + permissionName + " dialog begins");
		
		X3DListener informListener = new X3DListener(){

			@Override
			public void x3dCallback() {
				if (Build.VERSION.SDK_INT >= 23){
					
					Log.d("Permissions", "will start requiring " + permissionName);
					
					((Activity) mContext).requestPermissions(new String[] {
							
							permissionName
							},
							callback);
					
				}
			}
			
		};
		
		ConfirmDialog.start(mContext, informListener, title, content);
			
	}

    /**
     * Below API 23 nothing happens, not even the callback. Once the switch named by code is "NO",
     * a missing permission is not asked for and the caller takes the same path as a granted one.
     */
    @TargetApi(23)
	public static void checkPermissions(final Context mContext,
                                         final String permissionName,
                                         String title, String content,
                                         final int callback,
                                         String code){
	    Log.d("Permissions", "get " + permissionName + " dialog begins");

        if (Build.VERSION.SDK_INT >= 23) {

            int ret = mContext.checkSelfPermission(permissionName);
            Log.e("Permissions", "Check " + permissionName + " result: " + ret);
            boolean canAsk = getPreferenceStatus(mContext, code);
            if (ret != PackageManager.PERMISSION_GRANTED && canAsk) {
                Log.d("Permissions", permissionName + " is not granted: start requiring");
                getPermissions(mContext, permissionName, title, content, callback);
            } else {

                // Zero is PackageManager.PERMISSION_GRANTED, so both entries read as granted; the
                // permissions array is null.
                int[] grantResults = {0, 0};
                PermissionCallback.getPermissions(mContext, callback, null, grantResults);

            }
        }
    }

    /**
     * Skips the explanation dialog and requests only when the system says a rationale should be
     * shown; otherwise the callback gets the all-zero results. mContext must be an Activity.
     */
    @TargetApi(23)
    public static void checkPermissionsMute(final Context mContext, final String permissionName, final int callback) {

        Log.d("Permissions", "get " + permissionName + " dialog begins");

        if (Build.VERSION.SDK_INT >= 23) {

            int ret = mContext.checkSelfPermission(permissionName);
            Log.e("Permissions", "Check " + permissionName + " result: " + ret);

            if (ret != PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions", permissionName + " is not granted: start requiring");
                if (((Activity) mContext).shouldShowRequestPermissionRationale(permissionName)) {

                    Log.d("Permissions", "will start requiring " + permissionName);

                    ((Activity) mContext).requestPermissions(new String[]{

                                    permissionName
                            },
                            callback);

                } else {
                    int[] grantResults = {0, 0};
                    PermissionCallback.getPermissions(mContext, callback, null, grantResults);
                }
            } else {

                int[] grantResults = {0, 0};
                PermissionCallback.getPermissions(mContext, callback, null, grantResults);

            }
        }
    }

	public static void permissionDenied(final Context mContext, String title, String text){
		permissionDenied(mContext, title, text, false);
	}

	/**
	 * ChoiceDialog uses title as its switch key, so a dialog the user ticked off is not shown
	 * again. Confirming opens this package's page in the system app settings.
	 */
	public static void permissionDenied(final Context mContext, String title, String text, boolean showSign){
		
		X3DListener choiceListener = new X3DListener(){
			
			@Override
			public void x3dCallback(){
				
			    String pkg = mContext.getPackageName();
                Uri pkgURI = Uri.parse("package:" + pkg);
                Intent intent =
                        new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        		pkgURI);
                mContext.startActivity(intent);

			}
			
		};
		
		ChoiceDialog.start(mContext, choiceListener, title, text, showSign);
		
	}
	
}
