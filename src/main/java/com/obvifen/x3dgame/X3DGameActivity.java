/*
 * Hosts the Unity game and links it to Android and to a set of static helper classes. Most public
 * methods forward directly to a helper such as PlatformHelper, Unity3DHelper, JpushHelper,
 * MiPushHelper or NotificationHelper. onCreate does the setup: it initializes every helper with
 * this activity, starts and binds the push service, registers a battery receiver, and registers
 * numbered handlers in PlatformInterfaceManager, which CallPlatformFunc later dispatches to. Each
 * lifecycle callback is passed on to Unity through UnitySendMessage to "GameMain" and then to
 * PlatformHelper. Dialog code checks isInUIThread, which compares against the thread captured in
 * onCreate, and posts work with runOnUiThread when it is off that thread.
 */
package com.obvifen.x3dgame;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.AskForPermissions;
import com.obvifen.x3dgame.lib.BatteryReceiver;
import com.obvifen.x3dgame.lib.ChoiceDialog;
import com.obvifen.x3dgame.lib.DoNetRequest;
import com.obvifen.x3dgame.lib.IflytekSoundRecorderHelper;
import com.obvifen.x3dgame.lib.ImagePicker;
import com.obvifen.x3dgame.lib.ImagePickerHelper;
import com.obvifen.x3dgame.lib.JpushHelper;
import com.obvifen.x3dgame.lib.LocationHelper;
import com.obvifen.x3dgame.lib.MiPushHelper;
import com.obvifen.x3dgame.lib.NotificationHelper;
import com.obvifen.x3dgame.lib.PermissionCallback;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterface;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.obvifen.x3dgame.lib.SoundRecorderHelper;
import com.obvifen.x3dgame.lib.Unity3DHelper;
import com.obvifen.x3dgame.lib.WebViewHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class X3DGameActivity extends UnityPlayerActivity{
    //全局使用的上下文
    private Context mContext=null;
	/**
	 * Static so it is shared by every instance. It is set only in onCreate. onDestroy unregisters
	 * it only while it is non-null and then clears it, so it is never unregistered twice.
	 */
	private static BatteryReceiver batteryReceiver = null;
    /**
     * Holds the connection bound in onCreate. onDestroy unbinds it only while it is non-null and
     * then sets it to null, so a second onDestroy does not call unbindService again.
     */
    private static ServiceConnection mPushServiceConnection;
    private static String TAG = "x3dgame";
    /**
     * Message shown by checkPushParamHandler. isPushParamValid appends one sentence per failed
     * check, and Jpush_GetRegistationID replaces the whole text.
     */
    private String checkPushParamLog="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // 获取全局上下文
        mContext = this;

		// onCreate runs on the main thread, so this records the UI thread. isInUIThread compares
		// against it, so it must be set before any handler or dialog code below checks the thread.
		m_uiThread = Thread.currentThread();

        // Each helper receives this activity before the calls further down use it: initJpush,
        // initMipush and the registered platform functions.
        PlatformHelper.init(new PlatformSdk(this), this);

        ImagePickerHelper.init(this);

		Unity3DHelper.init(this);

        SoundRecorderHelper.init(this);

        LocationHelper.init(this);

		JpushHelper.init(this);

		MiPushHelper.init(this);

		DoNetRequest.init(this);

		IflytekSoundRecorderHelper.init(this);

		// Reads the system brightness once. This is the baseline for SetLight and ResetLight. If
		// the setting is missing it stays 0, and those methods then use 200.
		defaultLigt = getSystemBrightness();

        final X3DGameActivity activity = X3DGameActivity.this;

        // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable immediately
        // instead of queuing it. onResume asks for permissions again after a return from
        // ChoiceDialog.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("Frankz", "AskForPermissions begins");
                AskForPermissions.init(activity);
                Log.d("Frankz", "AskForPermissions ends");
            }
        });

        // 如果有bugly崩溃日志收集，需要进行初始化
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getBoolean returns false for a missing key, so crash reporting starts only when the
            // manifest sets openBugly to true.
            Boolean value = ai.metaData.getBoolean("openBugly");
            if (value) {
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The same intent both starts and binds PushService. Starting it keeps the service running
        // apart from this binding, and binding passes its binder to NotificationHelper. The "Name"
        // extra carries this class's package name.
        Intent startPushServiceIntent = new Intent(this,PushService.class);

        // 传入包名
        startPushServiceIntent.putExtra("Name", X3DGameActivity.class.getPackage().getName());

        startService(startPushServiceIntent);

        // Both callbacks arrive on the main thread. On connect, the binder is handed to
        // NotificationHelper and the foreground process name is set. On disconnect, null is passed
        // so NotificationHelper stops using the lost binder.
        mPushServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                NotificationHelper.setNotificationService(name, null);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                NotificationHelper.setNotificationService(name, service);
                NotificationHelper.setForgroundProcName("com.obvifen.x3dgame");
            }
        };

        // BIND_AUTO_CREATE creates the service if it is not running yet. The connection stays in
        // the static field so onDestroy can unbind it.
        this.bindService(startPushServiceIntent, mPushServiceConnection, Context.BIND_AUTO_CREATE);

        // initJpush and initMipush run only after JpushHelper.init and MiPushHelper.init above
        // have received the activity.
        JpushHelper.initJpush();

		MiPushHelper.initMipush();

        //动态注册一个广播接收器
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away as well as later changes. onDestroy unregisters the receiver.
        batteryReceiver = new BatteryReceiver();
        //registerReceiver粘性方法,通知打开的raceiver
        registerReceiver(batteryReceiver, intentFilter);

		// Each handler is stored under an integer id and reached later through CallPlatformFunc.
		// Id 32 expects JSON such as {"flag":true} and stores the flag in
		// PlatformHelper.exit_flag, which exitDialog reads. If the JSON is malformed or has no
		// flag, the error is printed and the flag keeps its old value. The handler always returns
		// null.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(32, new PlatformInterface() {
			@Override
			public String PlatformFunc(String params, int unityid) {
				try {
					JSONObject jsonObject = new JSONObject(params);
					boolean flag = jsonObject.getBoolean("flag");
					PlatformHelper.exit_flag = flag;

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});

		// Id 1 ignores params and returns Unity3DHelper's network type string unchanged.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(1, new PlatformInterface() {
			@Override
			public String PlatformFunc(String params, int unityid) {
				return Unity3DHelper.GetNetWorkType();
			}
		});

		// Id 2 returns the manifest versionName. It returns null when versionName is unset or the
		// package lookup fails.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(2, new PlatformInterface() {
			@Override
			public String PlatformFunc(String params, int unityid) {
				PackageManager pm = mContext.getPackageManager();
				PackageInfo pi = null;
				try {
					pi = pm.getPackageInfo(mContext.getPackageName(), 0);
					String result = pi.versionName;
					if (result != null)
						return result;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return null;
			}
		});

		// Id 3 gives the same result as getChannelId below.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(3, new PlatformInterface() {
			@Override
			public String PlatformFunc(String params, int unityid) {
				return PlatformHelper.getChannelId();
			}
		});


		// Id 5 needs four integer keys. For example,
		// {"startHour":8,"startMin":0,"endHour":22,"endMin":30} calls
		// MiPushHelper.SetAcceptTime(8, 0, 22, 30). If any key is missing or is not an int, getInt
		// throws before the call and no time is set.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(5, new PlatformInterface() {
			@Override
			public String PlatformFunc(String params, int unityid) {
				try {
					JSONObject jsonObject = new JSONObject(params);
					int startHour = jsonObject.getInt("startHour");
					int startMin = jsonObject.getInt("startMin");
					int endHour = jsonObject.getInt("endHour");
					int endMin = jsonObject.getInt("endMin");
                    Log.e("Mipush SetTime","startHour: "+startHour +"startMin: "+startMin+"endHour: "+endHour+"endMin: "+endMin);
					MiPushHelper.SetAcceptTime(startHour, startMin, endHour, endMin);


				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});

        // Id 16 passes params as the '#'-separated list to isRunningIllegalApp. On a match it
        // shows FindIllegalAppHandler, whose only button ends the process. The dialog runs
        // directly when already on the UI thread and is posted otherwise. The handler always
        // returns null.
        PlatformInterfaceManager.Instance().RegistPlatformFunc(16, new PlatformInterface() {
            @Override
            public String PlatformFunc(String params, int unityid) {
                boolean hasIllegalApp = isRunningIllegalApp(params);
                if (hasIllegalApp){
                    if (isInUIThread()){
                        FindIllegalAppHandler.run();
                    }else{
                        runOnUiThread(FindIllegalAppHandler);
                    }
                }
                return null;
            }
        });

        //检测push所需参数是否配置正确
        if (isApkDebugable(mContext)) {
            // Only debuggable builds check the push metadata. A failed check shows a dialog that
            // cannot be cancelled and whose button exits, so a misconfigured debug build cannot
            // continue. Release builds skip the check.
            Log.e(TAG, "running debug mode, try to check push params");
            if (!isPushParamValid()){
                if (isInUIThread()){
                    checkPushParamHandler.run();
                }else{
                    runOnUiThread(checkPushParamHandler);
                }
            }
        }else{
            Log.e(TAG, "running release mode");
        }
    }

	/**
	 * null until onCreate sets it, so isInUIThread returns false for any call made before then.
	 */
	private Thread m_uiThread;

	/**
	 * Compares thread identity with the thread stored in onCreate. Callers use the result to
	 * choose between running UI code directly and posting it with runOnUiThread.
	 */
	public boolean isInUIThread() {
		if( m_uiThread == Thread.currentThread()) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Returns Unity3DHelper.getDeviceId() unchanged.
	 */
	public String getOsType() {
        return Unity3DHelper.getDeviceId();
	}

	public String getDeviceModel() {
        return Unity3DHelper.getDeviceModelWithManu();
	}

	/**
	 * The URL is logged and then handed to DoNetRequest, which was initialized with this activity
	 * in onCreate.
	 */
	public void DoGetRequest(String strUrl) {
        Log.e("x3dgame", "DoGetRequest url = " + strUrl) ;
        DoNetRequest.DoGetRequest(strUrl);
    }
	
	
	//************************************** SDK Start 相关功能 ********************************************//
    
	public void OpenLogin() {
        PlatformHelper.openLogin();
    }
	
	public void OpenYYBLogin(int loginType){
        PlatformHelper.openYYBLogin(loginType);
    }

	/**
	 * gameType is passed to PlatformHelper.logout unchanged.
	 */
	public void Logout(String gameType) {
        PlatformHelper.logout(gameType);
    }
	
	public void SendStatistic(int type,String dataJson){
        PlatformHelper.sendSDKStatistic(type, dataJson);
    }
    
    public void OpenUserPanel(){
        PlatformHelper.openUserPanel();
    }

	/**
	 * Every argument is passed to PlatformHelper.openPay unchanged and in the same order.
	 */
	public void OpenPay(int payType, int mid, int mcnt, int sid, int cid, int gameid,
                        String uid, String strUserNickName, String strGameServerName, String strGoodName,
                        float fGoodPrice, String strUserLevel, String notes,String imei,String mac,String sdkVersion) {
        PlatformHelper.openPay(payType, mid, mcnt, sid, cid, gameid, uid, strUserNickName,
				strGameServerName, strGoodName, fGoodPrice, strUserLevel, notes,imei,mac,sdkVersion);
    }

	public void setUserInfo(int gameId, int sid, int channelId, String ouid, String userName,
                            String serverName, String roleName, int roleLevel, String extraInfo) {
        PlatformHelper.setUserInfo(gameId, sid, channelId, ouid, userName, serverName, roleName, roleLevel,
                extraInfo);
    }

	public String getChannelId() {
        return PlatformHelper.getChannelId();
    }


	/**
	 * CLEAR_TOP is added to the launch intent for this package, and startActivity is issued before
	 * System.exit(0) ends the current process. No code after this line runs.
	 */
	public void RebootApplication() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        System.exit(0);
    }

	/**
	 * Chooses one of three exit paths in priority order. If the SDK handles quitting, its quit
	 * flow runs and its callback sends QuitGame to Unity. If not, and platform function 32 set
	 * exit_flag, the SDK's own exit dialog is shown. Otherwise the local confirmation dialog is
	 * shown.
	 */
	public void exitDialog(){
        Log.d("Jave diaoyong", "exitdialog");
        if(PlatformHelper.isSdkExit()){
            PlatformHelper.doSdkQuit(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
                }
            });
        } else if (PlatformHelper.exit_flag) {
            PlatformHelper.showExitDialog("");
        } else{
            // exitDialogHandler builds an AlertDialog, so it must run on the UI thread. When
            // called from another thread it is posted instead.
            if (isInUIThread()){
                exitDialogHandler.run();
            }else{
               runOnUiThread(exitDialogHandler);
            }
        }
    }


	/**
	 * The minute values go to NotificationHelper unchanged. Pass the same idx to
	 * unscheduleNotification to cancel this entry.
	 */
	public void scheduleNotification(int idx, int when_in_minutes_from_now, String msg, String action_loc_key, int repeat_interval_in_minutes) {
        NotificationHelper.scheduleNotification(idx, when_in_minutes_from_now, msg, action_loc_key,
                repeat_interval_in_minutes);
	}

	public void unscheduleNotification(int idx) {
        NotificationHelper.unscheduleNotification(idx);
    }

	public void unscheduleAllNotifications() {
        NotificationHelper.unscheduleAllNotifications();
    }

    public void readyForNotificationService() {
        NotificationHelper.readyForNotificationService();
    }
	
	
	//************************************** SDK end 相关功能 ********************************************//

	//************************************** Camera start 相关功能 ********************************************//

	public void TakePhoto(String type) {
        Log.e("x3dgame", "takePhoto begin and type = " + type);
        // Starts the ImagePicker activity with the "type" extra. The result is not handled here.
        Intent intent = new Intent(mContext, ImagePicker.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
	//************************************** Camera end 相关功能 ********************************************//

    //************************************** Camera start 相关功能 ********************************************//

	public void openPhotoLibrary() {
        Log.d("_________", "HELLO -> openPhotoLibrary");
        // Results for the photo library and camera intents come back through onActivityResult,
        // which passes them to ImagePickerHelper.onPickFinish.
        ImagePickerHelper.openPhotoLibrary();
    }
    
	public void openCamera() {
        Log.d("_________", "HELLO -> openCamera");
        ImagePickerHelper.openCamera();

    }
    
	public boolean resizeJpegImage(String src_jpeg_file_path, String dest_jpeg_file_path, int width, int height,
                                   int quality) {
		Log.d("_________", "HELLO -> resizeJpegImage");
        Log.d("____", "HELLO ->" + src_jpeg_file_path + "   " + dest_jpeg_file_path);
        // Returns ImagePickerHelper's result unchanged. Both paths are logged first.
        return ImagePickerHelper.resizeJpegImage(src_jpeg_file_path, dest_jpeg_file_path, width, height, quality);
    }

	//暂时目前没有用到
    public void setWXKey(String key)
    {
    }
    //************************************** Camera end 相关功能 ********************************************//

 

	//************************************** SoundRecorder 相关功能 ********************************************//
	//设置录音文件保存路径
	public void VoiceSetPath(String path) {
        // The Voice* methods use IflytekSoundRecorderHelper. startRecord, stopRecord, playRecord
        // and endRecord use the separate SoundRecorderHelper.
        IflytekSoundRecorderHelper.SetPath(path);
    }

	//开始录音
	public void VoiceStart() {
        IflytekSoundRecorderHelper.VoiceStart();
    }

	//结束录音
	public void VoiceStop() {
        IflytekSoundRecorderHelper.VoiceStop();
    }


	public void VoiceCancel() {
        IflytekSoundRecorderHelper.VoiceCancel();
    }

	//开始录音
	public void startRecord(String filePath) {
        SoundRecorderHelper.startRecord(filePath);
    }

	//停止录音
	public void stopRecord() {
        SoundRecorderHelper.stopRecord();
    }

    public void playRecord(String recordName, String path) {
        SoundRecorderHelper.playRecord(recordName, path);
	}

	//关闭录音
	public void endRecord() {
        SoundRecorderHelper.endRecord();
    }

    //夜游模式 设置屏幕亮度
    private int defaultLigt=0;
    /**
     * Sets the brightness to 30% of the startup baseline, both on this window and in the system
     * setting. For example, a baseline of 200 gives (int)(200*0.3) = 60. The window then gets
     * 60/255 ≈ 0.235, and the system setting is written as 60.
     */
    public void SetLight(int light) {
        // A baseline of 0 means getSystemBrightness found no setting at startup, so 200 is used
        // instead.
        if(defaultLigt==0){defaultLigt=200;}
        final int settingLight=(int)(defaultLigt*0.3);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = getContentResolver();
                setBrightnesss(settingLight);
                saveBrightness(cr,settingLight);
            }
        });
    }

    //重置屏幕亮度
    public void ResetLight(){
        // Restores the baseline read in onCreate, or 200 if that read gave 0. Like SetLight, it
        // updates both the window and the system setting on the UI thread.
        if(defaultLigt==0){defaultLigt=200;}
        final int settingLight=defaultLigt;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = getContentResolver();
                setBrightnesss(settingLight);
                saveBrightness(cr,settingLight);
            }
        });
	}
    //得到系统亮度
    public int getSystemBrightness() {
        // Stays 0 when SettingNotFoundException is thrown. Callers treat 0 as "unknown".
        int systemBrightness = 0;
        try {
            systemBrightness = android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    //设置Activity的局部屏幕亮度
    public void setBrightnesss(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Values of 0 or 1 are ignored and the window keeps its current brightness. Larger values
        // are scaled from 0–255 to a fraction, e.g. 128 becomes about 0.502, and 255 becomes 1.0.
        if (brightness > 1) {
            lp.screenBrightness = brightness / 255.0f;
            getWindow().setAttributes(lp);
        }
    }

    //保存系统亮度
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        // Writes the global SCREEN_BRIGHTNESS setting and then notifies observers of that
        // setting's URI so they see the change. It depends only on the resolver passed in.
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        resolver.notifyChange(uri, null);
    }
    //************************************** SoundRecorder 相关功能 ********************************************//
	
	//************************************** GPSLocation 相关功能 ********************************************//

	public void startUpdatingLocation() {
        LocationHelper.startUpdatingLocation();
    }

	public void stopUpdatingLocation() {
        LocationHelper.stopUpdatingLocation();
    }
    
	public double getLatitude() {
        return LocationHelper.getLatitude();
    }
    
	public double getLongitude() {
        return LocationHelper.getLongitude();
    }
    
	public boolean isPendingUpdate() {
		return LocationHelper.isPendingUpdate();
	}
	
	public void setPendingUpdate(boolean p) {
        LocationHelper.setPendingUpdate(p);
	}
	
	public double calcGPSDistance(float targetLat,float targetLong,float standardLat,float standardLong) {
		// The float coordinates are widened and passed to LocationHelper. Its result is returned
		// unchanged.
		return LocationHelper.calcGPSDistance(targetLat,targetLong,standardLat,standardLong);
	}

	
	//************************************** GPS Location 相关功能 ********************************************//
	
	//************************************** ActivityResult 相关功能 ********************************************//
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image picker's request codes go to it. Every other code is forwarded to the platform
		// SDK.
		switch(requestCode){
		case ImagePickerHelper.INTENT_TAKE_PICTURE:
		case ImagePickerHelper.INTENT_GET_PHOTO:
			// The log tag holds the request code and result code, e.g. "1 -1" (−1 is RESULT_OK).
			Log.d(String.valueOf(requestCode) + " " + String.valueOf(resultCode), ">>>>> onActivityResult");
			ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
			break;
		default:
			PlatformHelper.onActivityResult(requestCode, resultCode, data);
		    break;
		}
	}
	//************************************** ActivityResult 相关功能 ********************************************//

	//************************************** 获取硬件信息 ********************************************//

	public int getNumberOfCPUCores() {
		return Unity3DHelper.getNumberOfCPUCores();
	}
	
	public int getCPUMaxFreqKHz() {
		return Unity3DHelper.getCPUMaxFreqKHz();
	}
	
	public long getNativeHeapAllocateSize() {
        return Unity3DHelper.getNativeHeapAllocateSize();
    }
	
	public long getNativeHeapSize() {
        return Unity3DHelper.getNativeHeapSize();
    }
	
	public long getNativeHeapFreeSize() {
        return Unity3DHelper.getNativeHeapFreeSize();
    }
	
	//************************************** 文件操作 ********************************************//
	
	public String getSdcardRootPath() {
        return Unity3DHelper.getSdcardRootPath();
	}

	public byte[] readBytesFromAssets(String Filename) {
        return Unity3DHelper.readBytesFromAssets(Filename);
	}

	public long getSDCardAvailaleSize() {
        return Unity3DHelper.getSDCardAvailaleSize();
	}

	public boolean checkSDCardUsable() {
        return Unity3DHelper.checkSDCardUsable();
    }

	public long getVailMemory() {
        return Unity3DHelper.getVailMemory();
    }

	public boolean exportResourceFile2OtherPath(String sourceFileName, String desFileName, boolean makesureDirExist){
        return Unity3DHelper.exportResourceFile2OtherPath(sourceFileName, desFileName, makesureDirExist);
	}

	public boolean exportResourceFile(String fileName, boolean makesureDirExist) {
        return Unity3DHelper.exportResourceFile(fileName, makesureDirExist);
    }

	public boolean exportResourceDirectory(String dirName, boolean makesureDirExist) {
        return Unity3DHelper.exportResourceDirectory(dirName, makesureDirExist);
	}

	//************************************** 文件操作 ********************************************//
	//************************************** 获取设备信息 ********************************************//
	//获取屏幕分辨率
	public float getScreenWidth() {
        return Unity3DHelper.getScreenWidth();
	}
	public float getScreenHeight() {
        return Unity3DHelper.getScreenHeight();
	}
	//获取分辨率
	public float getScreenMetricsWidth() {
        return Unity3DHelper.getScreenMetricsWidth();
	}
	public float getScreenMetricsHeight() {
        return Unity3DHelper.getScreenMetricsHeight();
	}
	//获取屏幕寸
	public float getScreenInches() {
        return Unity3DHelper.getScreenInches();
	}
	
	public int getDPI() {
        return Unity3DHelper.getDPI();
	}

	public String getLocalIpAddress() {
        return Unity3DHelper.getLocalIpAddress();
	}

	public String getMacAddress() {
        return Unity3DHelper.getMacAddress();
	}
	
	//************************************** 获取设备信息 ********************************************//
	//打开网页
	public void openLink(String strUrl) {
        Unity3DHelper.openLink(strUrl);
	}

	//************************************** 网络状态 ********************************************//
	public boolean isWifiConnected() {
        return Unity3DHelper.isWifiConnected();
	}
	public boolean is3GConnected() {
        return Unity3DHelper.is3GConnected();
	}
	public boolean is2GConnected() {
        return Unity3DHelper.is2GConnected();
	}
	public boolean is4GConnected() {
        return Unity3DHelper.is4GConnected();
	}
	public boolean isInternetConnected() {
        return Unity3DHelper.isInternetConnected();
    }
	//************************************** 网络状态 ********************************************//

	public String getSdkVersion() {
        return Unity3DHelper.getSdkVersion();
    }

	public String getAndroidVersion() {
        return Unity3DHelper.getAndroidVersion();

    }

	public boolean IsFileExist(String strFile) {
        // Any exception from the File constructor or exists(), including a null path, leaves the
        // result false.
        boolean iExist = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                iExist = true;
            } else {
                iExist = false;
            }
        } catch (Exception e) {

        }
        return iExist;
    }

	/**
	 * Dispatches to the handler registered under functype in onCreate. For example, 2 returns the
	 * version name and 5 sets the MiPush accept time. The result is whatever that handler returns,
	 * which is null for handlers 5, 16 and 32.
	 */
	public String CallPlatformFunc(int functype, String params, int unityid) {
		return PlatformInterfaceManager.Instance().CallPlatformFunc(functype,params, unityid);
	}

	/**
	 * Looks up handlers by string key. None of the registrations in onCreate use a string key.
	 */
	public String CallPlatformFuncByString(String functype, String params, int unityid) {
		return PlatformInterfaceManager.Instance().CallPlatformFuncByString(functype, params, unityid);
	}

	//Jpush 接口操作
	public void Jpush_Init(){
		JpushHelper.initJpush();
	}
	public void Jpush_Stop(){
		JpushHelper.stopJpush();
	}
	public void Jpush_Resume(){
		JpushHelper.resumeJpush();
	}
	/**
	 * In debuggable builds, a null or empty registration ID replaces checkPushParamLog and shows
	 * the exit dialog. The ID is still returned, so the caller may receive null or "".
	 */
	public String Jpush_GetRegistationID(){
		String registationID = JpushHelper.getRegistationID();
		if (isApkDebugable(mContext)) {
			Log.e(TAG, "running debug mode, try to check push params");
			if (registationID==null || registationID.isEmpty()){
				checkPushParamLog = "Jpush初始化失败，请检查对应的权限和参数是否正确";
				if (isInUIThread()){
					checkPushParamHandler.run();
				}else{
					runOnUiThread(checkPushParamHandler);
				}
			}
		}else{
			Log.e(TAG, "running release mode");
		}
		return registationID;
	}

	public void Jpush_SetTag(String tag){
		JpushHelper.setTag(tag);
	}

	public void Jpush_SetAlias(String alias) {
        JpushHelper.setAlias(alias);
	}

	public void Jpush_SetPushTime(String days, String startTime, String endTime) {
        JpushHelper.setPushTime(days, startTime, endTime);
	}

	public void CreateJPushLocalNotification(long builderId,String content, String title, long id, long BroadcastTime) {
        JpushHelper.CreateJPushLocalNotification(builderId, content, title, id, BroadcastTime);
	}

	public void RemoveLocalNotificationById(long id) {
        JpushHelper.RemoveLocalNotificationById(id);
	}

	public void ClearLocalNotification() {
        JpushHelper.ClearLocalNotification();
	}

    public String getJpushKey() {
        String data = null;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Returns null when the JPUSH_APPKEY key is missing or the package lookup fails.
            data = appInfo.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return data;
    }

	 			//////////////////////////////////////////////////////////////////////////////////
									/*******小米推送*******/
	//////////////////////////////////////////////////////////////////////////////////////////
	public void MiPush_Init() {
		MiPushHelper.initMipush();
	}

	public void MiPush_Close() {
        MiPushHelper.closeMipush();
	}

	public void MiPush_Pause() {
        MiPushHelper.pauseMipush();
	}

	public void MiPush_Resume() {
        MiPushHelper.resumeMipush();
	}

	public void MiPush_SetAlias(String alias) {
        MiPushHelper.setAlias(alias);
	}

	public void MiPush_UnSetAlias(String alias) {
        MiPushHelper.unSetAlias(alias);
	}

	public void MiPush_SetUserAccount(String userAccount) {
        MiPushHelper.setUserAccount(userAccount);
	}

	public void MiPush_UnSetUserAccount(String userAccount) {
        MiPushHelper.unSetUserAccount(userAccount);
	}

	public String MiPush_GetRegID() {
        return MiPushHelper.getRegID();
	}
	/////////////////////////////////小米推送  end/////////////////////////////////
	
	public String getPkgName() {
        // Reads the name through PackageInfo. For this context it equals getPackageName(), and it
        // is null only if the lookup fails.
        String data = null;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            data = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return data;
    }
	
	public void showProgress(String msg) {
        Unity3DHelper.showProgress(msg);
	}
	
	public void closeProgress() {
        Unity3DHelper.closeProgress();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

	
	//************************************** 生命周期 ********************************************//
	@Override
	protected void onStart() {
		Log.v(TAG, "OnStart");
		super.onStart();
		// Each lifecycle callback calls super first. It then sends the callback's name to Unity's
		// GameMain object with an empty argument, and finally tells PlatformHelper.
		UnityPlayer.UnitySendMessage("GameMain", "OnStart", "");
		PlatformHelper.onStart();
    }

	@Override
	protected void onPause() {
		Log.v(TAG, "OnPause");
		super.onPause();

		// JPush's pause hook runs only after JPush has finished initializing. onResume uses the
		// same check.
		if (JpushHelper.HasInit()) {
			JpushHelper.jpush_onPause();
		}
		UnityPlayer.UnitySendMessage("GameMain", "OnPause", "");
		PlatformHelper.onPause();
    }

	@Override
    protected void onStop() {
		Log.v(TAG, "OnStop");
        super.onStop();
		UnityPlayer.UnitySendMessage("GameMain", "OnStop", "");
		PlatformHelper.onStop();
    }

    @Override
    protected void onRestart() {
		Log.v(TAG, "OnRestart");
		super.onRestart();
		UnityPlayer.UnitySendMessage("GameMain", "OnRestart", "");
		PlatformHelper.onRestart();
    }
    
    /**
     * Last focus state reported to this activity. onResume reads it to decide whether to send a
     * focus change again.
     */
    private boolean m_hasFocus = false;
    @Override
	public void onWindowFocusChanged (boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	m_hasFocus = hasFocus;
    }

    @Override
	protected void onResume() {
		Log.v(TAG, "OnResume");
		super.onResume();
		if (JpushHelper.HasInit()) {
			JpushHelper.jpush_onResume();
		}

		UnityPlayer.UnitySendMessage("GameMain", "OnResume", "");

        // If the window has no focus when resumed, the base activity gets a focus gain followed by
        // the real state, false. This sends a focus change to the base class again, even though
        // the window never regained focus.
        if (!this.m_hasFocus) {
            // 未获得焦点时重新派发一次焦点变化
        	super.onWindowFocusChanged(true);
        	super.onWindowFocusChanged(this.m_hasFocus);
		}
		PlatformHelper.onResume();
        //从ChoiceDialog返回时再次尝试获取权限
        if(ChoiceDialog.resumeFromChoiceDialog){
            Log.d("Permissions", "Ask for permissions on resumeFromChoiceDialog");
            // The flag is cleared before permissions are requested again, so each return from
            // ChoiceDialog triggers only one new request.
            ChoiceDialog.resumeFromChoiceDialog = false;

            AskForPermissions.init(this);
        }
	}
	
	public void copyToClipBoard(final String text) {
        Log.d("x3dgame", "copyToClipBoard text = " + text);
        // The clipboard write is posted to the UI thread. setText replaces the current clip with
        // this plain text.
        runOnUiThread(new Runnable() {
            public void run() {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(text);
            }
        });
    }
	
	/**
	 * Returns null and shows a toast when there is no primary clip. Otherwise it joins every
	 * item's text with no separator: items "ab" and "cd" give "abcd", and a clip with no items
	 * gives "".
	 */
	public String getTextFormClipBoard() {

        Log.d("x3dgame", "getTextFormClipBoard");

        android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);

        String resultString = "";

        if (!(clipBoard.hasPrimaryClip())) {

            Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();

            return null;

        }

        ClipData clipData = clipBoard.getPrimaryClip();

        int count = clipData.getItemCount();

        for (int i = 0; i < count; i++) {

            ClipData.Item item = clipData.getItemAt(i);

            CharSequence str = item.coerceToText(mContext);

            resultString = resultString + str;

        }

        return resultString;

    }
	public int GetBatteryLevel() {
        return Unity3DHelper.getLevel();
    }
	
	
	/**
	 * Unity3DHelper builds the dialog, so it runs directly on the UI thread and is posted from any
	 * other thread. The parameters are final so the posted Runnable can capture them.
	 */
	public void popUpdateAlertView(final String title, final String message, final String okString, final String cancelString, final String url) {
		if(isInUIThread()) {
			 Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, url);
		}else {
			runOnUiThread(new Runnable() {
	            public void run() {
	            	 Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, url);
	            }
			});
		}
	}
	
	public void openCrashReport() {
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it returns true so the base class does not handle it,
		// and exitDialog decides what happens. All other keys go to the base class.
		boolean b = false;
		// 按返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitDialog();
			b = true;
		} else {
			// 调用父类
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/**
	 * Confirm sends QuitGame to Unity and then calls System.exit(0) at once. Cancel only
	 * dismisses, leaving the game running.
	 */
	private Runnable exitDialogHandler = new Runnable() {
		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否确认退出游戏？").setTitle("提示")
					.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Log.e("x3dgame", "GameMain -- > QuitGame");
							UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
							System.exit(0);
						}
					})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}
	};

    /**
     * setCancelable(false) stops back presses and outside touches from closing the dialog. The
     * only way out is the button, which ends the process.
     */
    private Runnable FindIllegalAppHandler = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("检测到您的手机上正在运行外挂程序，请关闭后再运行游戏？").setCancelable(false)
                    .setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            System.exit(0); // 直接杀进程关闭游戏
                        }
                    })
                    .create().show();
        }
    };

    /**
     * The message is read from checkPushParamLog when the Runnable runs, so it shows whatever text
     * was last set or appended.
     */
    private Runnable checkPushParamHandler = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(checkPushParamLog).setCancelable(false)
                    .setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            System.exit(0); // 直接杀进程关闭游戏
                        }
                    })
                    .create().show();
        }
    };

    
	//************************************** 生命周期 ********************************************//

	@Override
	protected void onDestroy() { 
		Log.v(TAG, "onDestroy");
		// Unregisters the receiver once and clears the field. NotificationHelper drops its service
		// reference before this activity unbinds the connection. PlatformHelper.exit runs next,
		// and super.onDestroy comes last, after all helper cleanup.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		NotificationHelper.unbindService();
        if (mPushServiceConnection!=null){
            this.unbindService(mPushServiceConnection);
            mPushServiceConnection=null;
        }
        PlatformHelper.exit();
		super.onDestroy(); 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent goes to PlatformHelper after the base class has handled it.
		PlatformHelper.onNewIntent(intent);
    }

    //************************************** 权限申请回调 ********************************************//

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionCallback receives the same arrays before PlatformHelper.
        PermissionCallback.getPermissions(this, requestCode, permissions, grantResults);

        PlatformHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //************************************** 封装 ********************************************//
	
	public void updatePhoto(final String path){
		// Runs on the UI thread. Nothing is saved or broadcast when the bitmap cannot be loaded, and
		// nothing is broadcast when the media store does not take it.
		Log.e("x3dgame", "updatephoto : "+path);
		runOnUiThread(new Runnable() {
            public void run() {
            	// getDiskBitmap deletes the source file once it exists, so calling this again with
            	// the same path finds nothing.
            	Bitmap bitmaps = getDiskBitmap(path);
		        if(bitmaps != null){
		        	// insertImage returns the new image's content URI as a string, or null when
		        	// the media store rejects the image.
		        	String str = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmaps, "myPhoto", "");
		        	Log.e("x3dgame", "save to library url : "+str);
		        	if(str == null) return;
		        	Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		        	Uri contentUri = Uri.parse(str);
		        	media.setData(contentUri);
		        	mContext.sendBroadcast(media);
		        	Toast.makeText(mContext, "截图已保存到相册中", Toast.LENGTH_SHORT).show();
		        }
             }
         });
	}

	/**
	 * Returns null for a null uri. It throws IllegalArgumentException when the query returns no
	 * cursor, and getColumnIndexOrThrow throws when there is no DATA column. The cursor is closed
	 * in every case that reaches the try.
	 */
	private String getFilePathByContentResolver(Context context, Uri uri) {

		String filePath = null;

		if (null == uri) {
			return filePath;
		}

		Cursor c = context.getContentResolver().query(uri, null, null, null, null);

		if (null == c) {

			throw new IllegalArgumentException("Query on " + uri + " returns null result.");
		}

		try {
			// A path is read only when the query returns exactly one row. Zero rows or more than
			// one give null.
			if ((c.getCount() == 1) && c.moveToFirst()) {
				filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}
	
	/**
	 * If the file exists, it is decoded and then deleted, even when decoding returns null. A
	 * missing file gives null and nothing is deleted. Any exception is printed and gives null.
	 */
	private Bitmap getDiskBitmap(String pathString){
		  Bitmap bitmap = null;
		  try {
		   File file = new File(pathString);
		   if(file.exists()){
		    bitmap = BitmapFactory.decodeFile(pathString);
		    file.delete();
		   } 
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  return bitmap;
	}

	public void OpenBowser(String url)
	{
		Log.e("openBrowser", "url = " + url);

        // The intent is built on the calling thread and started on the UI thread. WebViewHelper
        // reads the address from the "url" extra.
        final Intent it = new Intent(this, WebViewHelper.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        it.putExtras(bundle);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(it);
            }
        });
	}
	
	/**
	 * The argument is a '#'-separated list of name fragments. Each non-empty fragment is matched
	 * as a substring against running process names and the process names of running services. For
	 * example, "abc#xyz" is true if any listed name contains "abc" or "xyz". Any exception makes
	 * the result false.
	 */
	public boolean isRunningIllegalApp(String allIllegalPackages) {
		boolean result = false;

        String[] iPackage = null;
        // An empty argument splits into one empty fragment; empty fragments are skipped, since
        // every name contains one.
        iPackage = allIllegalPackages.split("#");
        // The split runs before this try, so the argument must not be null. String.split drops
        // trailing empty strings, so "abc#" gives ["abc"], while "#abc" gives ["", "abc"].
        try {
            if (iPackage.length > 0) {
        	//获取进程
		        ArrayList<String> tempArrayList = new ArrayList<String>();
		        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		        // 正在运行进程
		        List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses(); 
		        // Running process names and running service process names go into one list, so a
		        // fragment matches either kind.
		        if (runningProcess != null) {
		            for (int i = 0; i < runningProcess.size(); i++) {
		                String name = runningProcess.get(i).processName;
		                tempArrayList.add(name);
		                Log.d(TAG, "runningProcess : " + name);
		            }
		        }
		        
		        //获取服务
		        List<ActivityManager.RunningServiceInfo> runningApp = activityManager.getRunningServices(64);
		        // getRunningServices(64) returns at most 64 services, so services beyond that are
		        // not checked.
		        if (runningApp != null) {
		            for (int i = 0; i < runningApp.size(); i++) {
		                String name = runningApp.get(i).process;
		                tempArrayList.add(name);
		                Log.d(TAG, "runningService : " + name);
		            }
		        }
		        
		        for (int i = 0; i < iPackage.length; i++) {
		        	String tmpPackage = iPackage[i];
		        	for (int j = 0; j < tempArrayList.size(); j++) {
		        		String packageName = tempArrayList.get(j);
		        		// break leaves only the inner loop. The outer loop still checks the
		        		// remaining fragments, but result stays true once it has been set.
		        		if (!tmpPackage.equals("") && packageName.contains(tmpPackage)) {
		        			result = true;
		        			break;
		        		}
		        	}
		        }
            }
        }
        catch (Exception exception) {
        	result = false;
        	Log.e(TAG, "error : " + exception.getStackTrace());
        }
		return result;
	}
	
	/**
	 * Tests the FLAG_DEBUGGABLE bit of the application flags. Any exception gives false, which is
	 * the release path.
	 */
	public boolean isApkDebugable(Context context) {
	    try {
	        ApplicationInfo info = context.getApplicationInfo();
	        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	    } catch (Exception e) {

	    }
	    return false;
	}

	/**
	 * Each block fails only when reading the metadata throws, for example when the manifest has no
	 * meta-data bundle so metaData is null. getString returns null for a missing key without
	 * throwing. Each failed block appends its own sentence to checkPushParamLog, so both can
	 * appear together.
	 */
	public boolean isPushParamValid(){
	    boolean isValid = true;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            String mipushId = appInfo.metaData.getString("MIPUSH_APPID");
            String mipushToken = appInfo.metaData.getString("MIPUSH_TOKEN");
        } catch (Exception e) {
            isValid=false;
            checkPushParamLog=checkPushParamLog+"mipush参数未配置到AndroidMainfest.xml. ";
            Log.e(TAG, "isPushParamValid error : " + e.getStackTrace());
        }

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            String jpushId = appInfo.metaData.getString("JPUSH_APPKEY");
        } catch (Exception e) {
            isValid=false;
            checkPushParamLog=checkPushParamLog+"jpush_appid参数未配置到AndroidMainfest.xml. ";
            Log.e(TAG, "isPushParamValid error : " + e.getStackTrace());
        }

        return isValid;
    }

}
