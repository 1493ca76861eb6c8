/*
 * Handles the results of runtime permission requests, keyed by request code. The batch codes form
 * a chain that asks for one permission after another: phone state, write storage, read storage,
 * accounts, camera, then record audio. Each grant stores false under that step's preference key
 * and asks for the next permission through AskForPermissions. On a denial, the chain either asks
 * for the same permission again with a "Sorry" message when a rationale is due, or stops and shows
 * the batch alert. The single codes only store a grant or report a denial for one permission, and
 * the passed Context is cast to Activity whenever a request is denied.
 */
package com.obvifen.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionCallback {
	private static final String TAG = "Permissions";
	
	/**
	 * Codes for one-off requests of a single permission; getPermissions has cases for CAMERA,
	 * RECORD, STORAGE_WRITE and STORAGE_READ only, so a result for PHONE_STATE or COARSE_LOCATION
	 * does nothing.
	 */
	public static final int PHONE_STATE     = 0;
	public static final int COARSE_LOCATION = 1;
	public static final int CAMERA          = 2;
	public static final int RECORD          = 3;
	public static final int STORAGE_WRITE   = 4;
	public static final int STORAGE_READ    = 5;
	
    /**
     * Codes for the chained batch. They must stay distinct from the single codes, since both sets
     * are case labels in one switch and a duplicate label would not compile; BATCH_COARSE_LOCATION
     * has no case.
     */
    public static final int BATCH_CAMERA = 10;
    public static final int BATCH_COARSE_LOCATION = 11;
    public static final int BATCH_PHONE_STATE = 13;
    public static final int BATCH_RECORD = 14;
    public static final int BATCH_ACCOUNT = 15;
    public static final int BATCH_READ_EXTERNAL = 16;
    public static final int BATCH_WRITE_EXTERNAL = 17;
    
    /**
     * Reports a denial for the whole batch under the key "all_items" with the localized alert
     * message. The overload with the extra true argument is used only when the stored
     * "count_items" value is exactly the string "0"; any other value takes the three-argument
     * call.
     */
    private static void showAlertDialog(Context sContext) {
    	String str_number = AskForPermissions.readPreferences(sContext, "count_items");
    	
    	Log.d(TAG, "count_items is " + str_number);
    	if (str_number.equals("0")) {
    		AskForPermissions.permissionDenied(sContext, "all_items",
    				sContext.getString(X3DResUtil.getStringId(sContext, "permissions_alert_message")), true);
    	} else {
    		AskForPermissions.permissionDenied(sContext, "all_items",
    				sContext.getString(X3DResUtil.getStringId(sContext, "permissions_alert_message")));
    	}
    }
    
	/**
	 * Takes the arguments of a permission-result callback. Only grantResults[0] is read, so each
	 * request code stands for a single permission; the permissions array is not read.
	 */
	public static void getPermissions(final Context sContext, int requestCode, String permissions[], int[] grantResults)
	{
		Log.d(TAG, "getPermissionsResult requestCode = " + requestCode);
		// With no results at all, nothing is stored and no follow-up request is made, so a batch
		// chain stops at this step.
		if ((grantResults == null) || (grantResults.length == 0)) { 
			Log.d(TAG, "grantResults == null");
		}
		else {
			switch (requestCode) {
				case BATCH_WRITE_EXTERNAL:
					// On a grant, the chain moves to read storage through checkPermissionsMute,
					// which takes no title or message, unlike every other step.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {   
						Log.d(TAG, "WRITE_EXTERNAL_STORAGE permission granted");
						AskForPermissions.setPreferenceStatus(sContext,
							"write_storage", false);
						AskForPermissions.checkPermissionsMute(sContext,
								Manifest.permission.READ_EXTERNAL_STORAGE, BATCH_READ_EXTERNAL);
					} else {
						// When no rationale is due after a denial, the chain stops here and the
						// batch alert is shown. When one is due, the same permission is asked for
						// again with the same code and key, so the next result re-enters this
						// case.
						if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { 
							Log.e(TAG, "WRITE_EXTERNAL_STORAGE permission denied");
							showAlertDialog(sContext);
						} else {
							AskForPermissions.checkPermissions(sContext,
									Manifest.permission.WRITE_EXTERNAL_STORAGE, "Sorry",
					                "To continue, please grant corresponding permissions", BATCH_WRITE_EXTERNAL, "write_storage");
						}
					}
					break;
				case BATCH_READ_EXTERNAL:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {   
						Log.d(TAG, "READ_EXTERNAL_STORAGE permission granted");
						AskForPermissions.setPreferenceStatus(sContext, 
								"read_storage", false);
						// Next step of the chain: accounts, with a localized title and
						// description.
						AskForPermissions.checkPermissions(sContext,
								Manifest.permission.GET_ACCOUNTS,
								sContext.getString(X3DResUtil.getStringId(sContext, "account_permission_title")),
								sContext.getString(X3DResUtil.getStringId(sContext, "account_permission_desc")), BATCH_ACCOUNT, "account");
					} else {
						if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) { 
							Log.e(TAG, "READ_EXTERNAL_STORAGE permission denied");
							showAlertDialog(sContext);
						} else {
							AskForPermissions.checkPermissions(sContext,
									Manifest.permission.READ_EXTERNAL_STORAGE, "Sorry",
					                "To continue, please grant corresponding permissions", BATCH_READ_EXTERNAL, "read_storage");
						}
					}
					break;
				case BATCH_ACCOUNT:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {   
						Log.d(TAG, "GET_ACCOUNTS permission granted");
						AskForPermissions.setPreferenceStatus(sContext,
								"account", false);
						// Next step: camera.
						AskForPermissions.checkPermissions(sContext,
								Manifest.permission.CAMERA,
								sContext.getString(X3DResUtil.getStringId(sContext, "camera_permission_title")),
								sContext.getString(X3DResUtil.getStringId(sContext, "camera_permission_desc")), BATCH_CAMERA, "camera");
					} else {
						if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) { 
							Log.e(TAG, "GET_ACCOUNTS permission denied");
							showAlertDialog(sContext);
						} else {
							AskForPermissions.checkPermissions(sContext,
									Manifest.permission.GET_ACCOUNTS, "Sorry",
					                "To continue, please grant corresponding permissions", BATCH_ACCOUNT, "account");
						}
					}
					break;
				case BATCH_CAMERA:
					Log.d(TAG, "to the batch");
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {   
						Log.d(TAG, "CAMERA permission granted");
						AskForPermissions.setPreferenceStatus(sContext,
								"camera", false);
						// Next step: record audio, the last one in the chain.
						AskForPermissions.checkPermissions(sContext,
								Manifest.permission.RECORD_AUDIO,
								sContext.getString(X3DResUtil.getStringId(sContext, "record_permission_title")),
								sContext.getString(X3DResUtil.getStringId(sContext, "record_permission_desc")), BATCH_RECORD, "record");
					} else {
						if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) { 
							Log.e(TAG, "CAMERA permission denied");
							showAlertDialog(sContext);
						} else {
							AskForPermissions.checkPermissions(sContext,
									Manifest.permission.CAMERA, "Sorry",
					                "To continue, please grant corresponding permissions", BATCH_CAMERA, "camera");
						}
					}
					break;
	            case BATCH_RECORD:
	                // Final batch step: a grant stores the status and asks for nothing further.
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                	Log.d(TAG, "RECORD_AUDIO permission granted");
	                	AskForPermissions.setPreferenceStatus(sContext,
	                			"record", false);
	                } else {
	    					if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
	    						Log.e(TAG, "RECORD_AUDIO permission denied");
								showAlertDialog(sContext);
	    					} else {
	    						AskForPermissions.checkPermissions(sContext,
	    								Manifest.permission.RECORD_AUDIO, "Sorry",
	    				                "To continue, please grant corresponding permissions", BATCH_RECORD, "record");
	    					}
	                } 
	                break;
	    			
			    // Single camera request: on a denial, only the no-rationale branch reports it,
			    // under key "camera" with true; when a rationale is due, nothing happens.
			    case CAMERA:
			        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			        	Log.d(TAG, "CAMERA permission granted");
			        	AskForPermissions.setPreferenceStatus(sContext,
			        			"camera", false);
			        } else {
							if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
								Log.e(TAG, "CAMERA permission denied");
								AskForPermissions.permissionDenied(sContext,
				                		"camera", sContext.getString( X3DResUtil.getStringId(sContext, "camera_permission")), true);
							}
			        } 
			        break;
	            // Single record request, in the same pattern as CAMERA, but reported under
	            // "record_audio" rather than the "record" key that a grant writes.
	            case RECORD:
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                	Log.d(TAG, "RECORD_AUDIO permission granted");
	                	AskForPermissions.setPreferenceStatus(sContext,
	                			"record", false);
	                } else {
	                		if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
	                			Log.e(TAG, "RECORD_AUDIO permission denied");
	    						AskForPermissions.permissionDenied(sContext,
	    				                "record_audio", sContext.getString( X3DResUtil.getStringId(sContext, "record_permission")), true);			                			                			
	                		}
	                }
	                break;
		    			
	            // First step of the batch chain in this switch: a grant moves on to write storage.
	            case BATCH_PHONE_STATE:
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                	Log.d(TAG, "READ_PHONE_STATE permission granted");
	                	AskForPermissions.setPreferenceStatus(sContext, 
	                			"phone_state", false);
						AskForPermissions.checkPermissions(sContext,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								sContext.getString(X3DResUtil.getStringId(sContext, "external_storage_permission_title")),
								sContext.getString(X3DResUtil.getStringId(sContext, "external_storage_permission_desc")), BATCH_WRITE_EXTERNAL, "write_storage");
	                } else {
	                	if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
		                		Log.e(TAG, "READ_PHONE_STATE permission denied");
								showAlertDialog(sContext);
	                	} else {
							AskForPermissions.checkPermissions(sContext,
									Manifest.permission.READ_PHONE_STATE, "Sorry",
					                "To continue, please grant corresponding permissions", BATCH_PHONE_STATE, "phone_state");
	                	}
	                }
	                break;
	            case STORAGE_WRITE:
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                	Log.d(TAG, "WRITE_EXTERNAL_STORAGE permission granted");
	                	AskForPermissions.setPreferenceStatus(sContext, 
	                			"write_storage", false);
	                } else {
	                	if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		                		Log.e(TAG, "WRITE_EXTERNAL_STORAGE permission denied");
								// The only permissionDenied call here that passes false;
								// STORAGE_READ below reports under the same key and message but
								// passes true.
								AskForPermissions.permissionDenied(sContext,
						                "external_storage", sContext.getString( X3DResUtil.getStringId(sContext, "external_storage_permission")), false);			                			                			 
	                	}
	                }
	                break;
	            case STORAGE_READ:
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                	Log.d(TAG, "READ_EXTERNAL_STORAGE permission granted");
	                	AskForPermissions.setPreferenceStatus(sContext, 
	                			"read_storage", false);
	                } else {
	                	if (!((Activity)sContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
		                		Log.e(TAG, "READ_EXTERNAL_STORAGE permission denied");
								AskForPermissions.permissionDenied(sContext,
						                "external_storage", sContext.getString(X3DResUtil.getStringId(sContext, "external_storage_permission")), true);			                			                			 
	                	}
	                }
	                break;
	    		} 
		}
	}
	
}
