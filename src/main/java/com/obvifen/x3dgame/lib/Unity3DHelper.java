package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Static toolbox behind the game's device, file, screen, network and dialog calls on the activity.
 */
public class Unity3DHelper {
	/**
	 * Set by init; every method that uses the activity needs it first.
	 */
	private static Activity sActivity = null;
	private static Dialog sProgress = null;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	//****** 获取硬件信息 ******
	public static int getNumberOfCPUCores() {
		// Counts the processors available to the VM.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * The highest cpuinfo_max_freq of the cores, or -1 when the system does not tell.
	 */
	public static int getCPUMaxFreqKHz() {
		int max = -1;
		// Cores are numbered 0 to count-1. A core whose file is missing or unreadable gives empty
		// text and is skipped.
		for (int i = 0; i < getNumberOfCPUCores(); i++) {
			byte[] text = readFile(new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
			try {
				// The file holds kHz as text, e.g. "1800000" for 1.8 GHz.
				max = Math.max(max, Integer.parseInt(new String(text).trim()));
			} catch (Exception e) {
			}
		}
		return max;
	}

	public static long getNativeHeapAllocateSize() {
		return Debug.getNativeHeapAllocatedSize();
	}

	public static long getNativeHeapSize() {
		return Debug.getNativeHeapSize();
	}

	public static long getNativeHeapFreeSize() {
		return Debug.getNativeHeapFreeSize();
	}

	//****** 文件操作 ******
	public static String getSdcardRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getSdcardCachePath() {
		File dir = sActivity.getExternalCacheDir();
		// Falls back to the internal cache when there is no external cache.
		return (dir != null ? dir : sActivity.getCacheDir()).getAbsolutePath();
	}

	public static long getSDCardAvailaleSize() {
		// getAvailableBytes needs API 18 or later.
		return new StatFs(getSdcardRootPath()).getAvailableBytes();
	}

	public static boolean checkSDCardUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Memory available to the whole system, in bytes, not this process's share.
	 */
	public static long getVailMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.availMem;
	}

	/**
	 * The bytes of a file packaged in the assets, or null when there is none.
	 */
	public static byte[] readBytesFromAssets(String fileName) {
		try {
			// readAll closes the asset stream once it has read it.
			return readAll(sActivity.getAssets().open(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Copies the packaged asset sourceFileName to desFileName under the sdcard root. The folders on
	 * the way are made only when makesureDirExist is set; a missing asset or folder gives false.
	 */
	public static boolean exportResourceFile2OtherPath(String sourceFileName, String desFileName, boolean makesureDirExist) {
		byte[] data = readBytesFromAssets(sourceFileName);
		if (data == null) {
			return false;
		}
		File des = new File(getSdcardRootPath(), desFileName);
		if (makesureDirExist) {
			// The parent is never null here, since des always lies under the sdcard root.
			des.getParentFile().mkdirs();
		}
		try {
			// An existing file at des is overwritten.
			OutputStream out = new FileOutputStream(des);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean exportResourceFile(String fileName, boolean makesureDirExist) {
		return exportResourceFile2OtherPath(fileName, fileName, makesureDirExist);
	}

	/**
	 * Copies a packaged asset folder, with its sub-folders, to the same path under the sdcard root;
	 * false when the folder is missing or a file fails.
	 */
	public static boolean exportResourceDirectory(String dirName, boolean makesureDirExist) {
		String[] names;
		try {
			names = sActivity.getAssets().list(dirName);
		} catch (IOException e) {
			return false;
		}
		// An empty folder also gives false.
		if (names == null || names.length == 0) {
			return false;
		}
		File dir = new File(getSdcardRootPath(), dirName);
		if (makesureDirExist) {
			dir.mkdirs();
		}
		for (String name : names) {
			String path = dirName + "/" + name;
			// Each entry is tried as a file first, then as a folder. Files need dir to exist
			// already, while sub-folders are always made.
			if (!exportResourceFile(path, false) && !exportResourceDirectory(path, true)) {
				return false;
			}
		}
		return true;
	}

	//****** 获取设备信息 ******
	//获取屏幕分辨率
	public static float getScreenWidth() {
		// The real size includes the system bars, unlike getDisplayMetrics below.
		return realMetrics().widthPixels;
	}

	public static float getScreenHeight() {
		return realMetrics().heightPixels;
	}

	//获取分辨率
	public static float getScreenMetricsWidth() {
		return sActivity.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenMetricsHeight() {
		return sActivity.getResources().getDisplayMetrics().heightPixels;
	}

	//获取屏幕寸
	public static float getScreenInches() {
		DisplayMetrics dm = realMetrics();
		// Inches per side, then the diagonal: 1080×1920 at 440 dpi gives about 2.45 and 4.36, so
		// 5.0.
		double x = dm.widthPixels / dm.xdpi;
		double y = dm.heightPixels / dm.ydpi;
		return (float) Math.sqrt(x * x + y * y);
	}

	public static int getDPI() {
		return sActivity.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The first IPv4 address of a network interface that is not the loopback, or "" when none.
	 */
	public static String getLocalIpAddress() {
		try {
			// Any failure, including a device with no interfaces, ends in "".
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(intf.getInetAddresses())) {
					// Only IPv4 counts, so an interface with only IPv6 addresses is passed over.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getMacAddress() {
		return DeviceInfoHelper.getLocalMacAddress(sActivity);
	}

	public static String getDeviceId() {
		return DeviceInfoHelper.getDeviceId(sActivity);
	}

	public static String getDeviceModelWithManu() {
		return Build.MANUFACTURER + " " + DeviceInfoHelper.getDevType();
	}

	public static String getSdkVersion() {
		return DeviceInfoHelper.getSdkVersion(sActivity);
	}

	public static String getAndroidVersion() {
		return DeviceInfoHelper.getSystemVersion();
	}

	public static int getLevel() {
		// -1 until the first battery broadcast arrives.
		return BatteryReceiver.level;
	}

	//打开网页
	public static void openLink(String strUrl) {
		// Throws ActivityNotFoundException when no app handles the url.
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
	}

	//****** 网络状态 ******
	public static String GetNetWorkType() {
		return DeviceInfoHelper.getNetworkType(sActivity);
	}

	public static boolean isWifiConnected() {
		return "wifi".equals(GetNetWorkType());
	}

	public static boolean is2GConnected() {
		return "2g".equals(GetNetWorkType());
	}

	public static boolean is3GConnected() {
		return "3g".equalsIgnoreCase(GetNetWorkType());
	}

	public static boolean is4GConnected() {
		return "4g".equals(GetNetWorkType());
	}

	public static boolean isInternetConnected() {
		NetworkInfo info = ((ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	/**
	 * The waiting dialog, with its turning image and the message; it is shown on the UI thread.
	 */
	public static void showProgress(final String msg) {
		// Callable from any thread; the dialog is built and shown on the UI thread.
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProgress();
				sProgress = new Dialog(sActivity, sActivity.getResources().getIdentifier("x3dgame_waiting_dialog", "style", sActivity.getPackageName()));
				sProgress.setContentView(X3DResUtil.getLayoutId(sActivity, "x3dgame_waiting_dialog"));
				// Back cannot dismiss it; only closeProgress can.
				sProgress.setCancelable(false);
				((TextView) sProgress.findViewById(X3DResUtil.getId(sActivity, "x3dgame_waiting_msg"))).setText(msg);
				sProgress.findViewById(X3DResUtil.getId(sActivity, "x3dgame_waiting_img")).startAnimation(AnimationUtils.loadAnimation(sActivity,
						sActivity.getResources().getIdentifier("x3dgame_waiting_anim", "anim", sActivity.getPackageName())));
				sProgress.show();
			}
		});
	}

	public static void closeProgress() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sProgress != null) {
					sProgress.dismiss();
					sProgress = null;
				}
			}
		});
	}

	/**
	 * The update alert: OK opens the url, cancel only closes it.
	 */
	public static void popUpdateAlertView(String title, String message, String okString, String cancelString, final String url) {
		// Cancel has no listener, so it only closes the dialog.
		new AlertDialog.Builder(sActivity).setTitle(title).setMessage(message)
				.setPositiveButton(okString, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openLink(url);
					}
				})
				.setNegativeButton(cancelString, null)
				.show();
	}

	private static DisplayMetrics realMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}

	private static byte[] readFile(File file) {
		try {
			return readAll(new java.io.FileInputStream(file));
		} catch (IOException e) {
			// A missing or unreadable file gives an empty array, which the parse in
			// getCPUMaxFreqKHz rejects.
			return new byte[0];
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 8 KB chunks and keeps the whole content in memory.
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
