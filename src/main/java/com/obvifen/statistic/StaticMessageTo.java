/*
 * Sends statistics reports to a collection server as HTTP requests, one kind per event:
 * activation, a general in-game event, login and payment. Getinstance(Activity) must run first; it
 * creates the single instance, copies the game and channel ids from UtilMessage into static
 * fields, and clears canSend if either id is empty. Each report checks that flag, builds its
 * parameter map on a new background thread and returns at once, so results reach only the log and
 * the static Mesage field. The activation report stores its device fields in
 * UtilMessage.DeviceInfo, and the other reports merge that map into their own parameters.
 */
package com.obvifen.statistic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obvifen.commonsdk.QdHttpRequest;
import com.obvifen.commonsdk.QdLooper;
import com.obvifen.commonsdk.util.QdDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class StaticMessageTo {
	/**
	 * Stays null until Getinstance(Activity) runs; every public method checks it first.
	 */
	private static StaticMessageTo onlyone = null;
	private static QdLooper looperQuene = null;
	static String STATICTAG = "Statistic Static Message";
	
	private static String appid = "";
	private static String ditchid = "";
	public static String Mesage = "";
	/**
	 * Starts true and is set to false only in Getinstance(Activity). Once false, every report logs
	 * an error and sends nothing.
	 */
	private static  boolean canSend = true;

	/**
	 * Passes the context to QdDeviceInfo before any report reads device data through its
	 * no-argument getInstance().
	 */
	private StaticMessageTo(Context context) {
		QdDeviceInfo.getInstance(context);
	}

	/**
	 * Throws NullPointerException unless Getinstance(Activity) has already created the instance.
	 */
	public static StaticMessageTo Getinstance() {
		if (null == onlyone) {
			Log.e(STATICTAG, "StaticMessageTo has not been initialized!");
			throw new NullPointerException();
		}
		return onlyone;
	}

	/**
	 * Only the first call does any work. Later calls ignore their argument and return the existing
	 * instance, so ids changed in UtilMessage afterwards are never read. For example, if Gameid is
	 * "" at the first call, canSend stays false for the life of the process.
	 */
	public static StaticMessageTo Getinstance(Activity context) {
		if (null == onlyone) {
			onlyone = new StaticMessageTo(context);
			if("".equals(UtilMessage.Gameid) || "".equals(UtilMessage.Ditchid)){
				canSend=false;
				Log.e(STATICTAG, "Appid Or Ditchid Is NUll");
			}
			appid = UtilMessage.Gameid;
			ditchid = UtilMessage.Ditchid;
			looperQuene = new QdLooper();
			looperQuene.loop();
		}
		return onlyone;
	}

	/**
	 * Sends the device fields and also shares them with the other reports. Calls to those reports
	 * made before this thread finishes merge whatever DeviceInfo holds at that moment.
	 */
	public void DoAdsActivateRequest() {
		Log.i(STATICTAG, "DoAdsActivateRequest ===============");
		if (onlyone == null) {
			Log.e(STATICTAG, "instance is null");
			throw new NullPointerException();
		}	
		if(!canSend){
			Log.e(STATICTAG, "Appid Or Ditchid Is NUll");
		}else{
			// Each call starts its own thread, so two reports can run at the same time and finish
			// in any order.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> activateParams = new HashMap<String, String>();
						{
							activateParams.put("appid", appid);
							activateParams.put("ditch_id", ditchid);
							activateParams.put("sdk_version", UtilMessage.ToCommVersion());
							activateParams.put("reg_mac", QdDeviceInfo
									.getInstance().getLocalMacAddress());
							activateParams.put("device_type", QdDeviceInfo
									.getDevType());
							activateParams.put("system_version", QdDeviceInfo
									.getSystemVersion());
							activateParams.put("network_type", QdDeviceInfo
									.getInstance().getNetworkType());
							activateParams.put("device", QdDeviceInfo.getInstance()
									.getIMEI());
							activateParams.put("serialnumber", QdDeviceInfo
									.getSerialNumber());
							activateParams.put("client_uid", QdDeviceInfo
									.getInstance().getDeviceId());
						}
						// This step lets login, event and payment reports carry the same device
						// fields without reading QdDeviceInfo again.
						UtilMessage.DeviceInfo.putAll(activateParams);
						Log.i(STATICTAG,
								"DoAdsActivateRequest middle Request Params:"
										+ activateParams.toString());
						String activateRet = QdHttpRequest.doRequest(
								"http://sdk.collect.example/collect/activate.php", activateParams, 3);
						// Shared by all report threads, so this field holds the result of
						// whichever request finished last.
						Mesage = "DoAdsActivateRequest Request Result:"
								+ activateRet;
						Log.e(STATICTAG, "DoAdsActivateRequest Request Result:"
								+ activateRet);
					} catch (Exception e) {
						// Failures stay on the worker thread and are only printed; the caller
						// never learns of them.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Sends an event code ac together with role and server details, the ids, the uid and the
	 * stored device fields.
	 */
	public void DoComStatis(final String ac, final String RoleId,
			final String RoleName, final String ServerId,
			final String ServerName, final String Level) {
		Log.i(STATICTAG, "DoComStatis ===================:");
		if (onlyone == null) {
			Log.e(STATICTAG, "instance is null");
			throw new NullPointerException();
		}
		if(!canSend){
			Log.e(STATICTAG, "Appid Or Ditchid Is NUll");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> activateParams = new HashMap<String, String>();
						{
							activateParams.put("ac", ac);
							activateParams.put("role_id", RoleId);
							activateParams.put("role_name", RoleName);
							activateParams.put("server_id", ServerId);
							activateParams.put("server_name", ServerName);
							activateParams.put("level", Level);
							activateParams.put("appid", appid);
							activateParams.put("ditch_id", ditchid);
							activateParams.put("uid", UtilMessage.Uid);
							// Merged last, so any key DeviceInfo already holds replaces the value
							// put above. Activation stored appid and ditch_id with the same static
							// values, so those two entries do not change.
							activateParams.putAll(UtilMessage.DeviceInfo);
						}
						Log.i(STATICTAG,
								"DoComStatis middle Request Params:"
										+ activateParams.toString());
						String activateRet = QdHttpRequest.doRequest(
								"http://sdk.collect.example/collect/statis.php", activateParams, 3);
						Log.e(STATICTAG, "DoComStatis Request Result:"
								+ activateRet);
						Mesage = "DoComStatis Request Result:" + activateRet;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Sends only the ids, the uid and the stored device fields.
	 */
	public void DoLogin() {
		Log.i(STATICTAG, "DoLogin ===================");
		if (onlyone == null) {
			Log.e(STATICTAG, "instance is null");
			throw new NullPointerException();
		}
		if(!canSend){
			Log.e(STATICTAG, "Appid Or Ditchid Is NUll");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> activateParams = new HashMap<String, String>();
						{
							activateParams.put("appid", appid);
							activateParams.put("ditch_id", ditchid);
							activateParams.put("uid", UtilMessage.Uid);
							activateParams.putAll(UtilMessage.DeviceInfo);
						}
						Log.i(STATICTAG, "DoLogin middle Request Params:"
								+ activateParams.toString());
						String activateRet = QdHttpRequest.doRequest(
								"http://sdk.collect.example/collect/login.php", activateParams, 3);
						Log.i(STATICTAG, "DoLogin Request Result:"
								+ activateRet);
						Mesage = "DoLogin Request Result:" + activateRet;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Unlike the other reports, this one returns early when it cannot send, and it also requires
	 * Extra. The other arguments are not checked and go into the map as given, nulls included.
	 */
	public void DoPay(final String Price, final String Amount,
			final String Rid, final String PlatformName, final String Sid,
			final String ServerName, final String MoneyName,
			final String Exchange, final String RoleName,
			final String Description, final String Extra,
			final String Currenct) {
		Log.i(STATICTAG, "DoPay ===================");
		if (onlyone == null) {
			Log.e(STATICTAG, "instance is null");
			throw new NullPointerException();
		}
		if(!canSend){
			Log.e(STATICTAG, "Appid Or Ditchid Is NUll");
			return;
		}
		// A null or empty Extra stops the report before any thread starts, so nothing is sent.
		if(Extra==null|| Extra.equals("")){
			Log.e(STATICTAG, "Extra Is NUll");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> activateParams = new HashMap<String, String>();
					{
						activateParams.put("price", Price);
						activateParams.put("amount", Amount);
						activateParams.put("rid", Rid);
						activateParams.put("platformUserName", PlatformName);
						activateParams.put("sid", Sid);
						activateParams.put("serverName", ServerName);
						activateParams.put("moneyName", MoneyName);
						activateParams.put("exchange", Exchange);
						activateParams.put("roleName", RoleName);
						activateParams.put("description", Description);
						activateParams.put("extra", Extra);
						// The Currenct argument is sent under the key currency.
						activateParams.put("currency", Currenct);
						activateParams.put("appid", appid);
						activateParams.put("ditch_id", ditchid);
						activateParams.put("uid", UtilMessage.Uid);
						activateParams.putAll(UtilMessage.DeviceInfo);
					}
					Log.i(STATICTAG, "DoPay middle Request Params:"
							+ activateParams.toString());
					String activateRet = QdHttpRequest.doRequest(
							"http://sdk.collect.example/collect/charge.php", activateParams, 3);
					Log.i(STATICTAG, "DoPay Request Result:" + activateRet);
					Mesage = "DoPay Request Result:" + activateRet;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
