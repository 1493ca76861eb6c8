/*
 * Connects the game's platform interface to a common SDK obtained from CommonSdkFactory, turning
 * each game-side call (activity lifecycle, login, logout, pay, quit, statistics) into a doCallFunc
 * with a numeric code and a parameter map, most of them posted onto the activity's UI thread.
 * Results come back through the single callback field, which records login state, hands
 * PlatformHelper.loginResult a sorted key/value array (signed with an MD5 when status is 10),
 * resets session state on logout, shows the quit dialog and relays two results to script code
 * through PlatformInterfaceManager. _QdsetUserInfo fills userInfoMap, which later statistics reuse
 * as their parameters; a role creation time reported before that map exists is held back and
 * applied then. The enter-server statistic is sent once per login session, until a logout sets
 * canenterserver again. The constructor runs _Qdinit, and every other method relies on the
 * activity it stores in mContext.
 */
package com.obvifen.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.CommonSdkFactory;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.x3dgame.lib.IQdSDKAbstract;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract {
	private static final String TAG = PlatformSdk.class.getName();
	public static boolean isSdkExit = false;
	private static boolean isChangeAccount = false;
	private Activity mContext = null;
	/**
	 * Set to success by callback types 110 and 115 and back to not-login by type 120; this is the
	 * state passed to PlatformHelper.loginResult.
	 */
	private int mLoginState = LOGIN_STATE_NOT_LOGIN;
	/**
	 * Null until _QdsetUserInfo or a statistic creates it, and set back to null by the logout
	 * callback; it is passed as the parameter map of most statistic calls.
	 */
	private Map<String, Object> userInfoMap = null;
	private boolean mEnterServerSendStatic = false;// 是否已经发送进入服务器统计
	private boolean mCreateRoleSendStatic = false;// 是否已经发送创建角色统计的标志
	private boolean mLevelChangeSendStatic = false;// 是否已经发送升级统计的标志
	/**
	 * Holds a role creation time that arrived through statistic type 12 while userInfoMap was
	 * null; _QdsetUserInfo copies it into the map and clears the flag.
	 */
	private boolean hasCTimeDirty = false;
	private String userCTime = "";

	private String CommonSDK_AppID = null;
	private String CommonSDK_AppKey = null;
	/**
	 * True means the next _QdsetUserInfo sends the enterServer statistic; it becomes false after
	 * that send and true again on logout.
	 */
	private boolean canenterserver = true;

	/**
	 * Becomes true once _QdsetUserInfo has filled the map, and only then does doStatistic send the
	 * createRole statistic; logout clears it.
	 */
	private boolean haveMessage = false;

	/**
	 * The one listener handed to every CommonSdkFactory.getSdk call, so every SDK result for this
	 * instance is dispatched here by its type code.
	 */
	ICommonCallback callback = new ICommonCallback() {

		@Override
		public void commonCallFunc(int type, int status, String des,
				Bundle params) {
			print("common Call Func ");
			switch (type) {
			case 100:
				print("sdk do init success");
				break;
			case 101:
				print("sdk do init fail");
				break;
			case 110:
			case 115:
				print("sdk do login success");
				mLoginState = LOGIN_STATE_SUCCESS;
				ArrayList<String> list = new ArrayList<String>();
				ArrayList<String> sortList = new ArrayList<String>();
				String sign = "";
				// Keys are copied and sorted so that the concatenated sign input and the output
				// array follow key order rather than Bundle iteration order.
				Set<String> keySet = params.keySet();
				for (String key : keySet) {
					list.add(key);
				}
				Collections.sort(list);
				for (int i = 0; i < list.size(); i++) {
					String key = list.get(i);
					// Each value is cast to String, so the login bundle must hold only string
					// values for this loop to finish.
					String value = (String) params.get(key);
					print(key + " : " + value);
					sign += value;
					sortList.add(key);
					sortList.add(value);
				}
				print(sign);
				// With status 10 a sign pair is appended: for params {uid:"7", token:"ab"} the
				// sorted keys give sign input "ab7" and the array becomes [token, ab, uid, 7,
				// sign, Md5("ab7")].
				if (status == 10) {
					sortList.add("sign");
					sortList.add(Md5(sign));
				}

				// The array alternates key and value; every add above is done in pairs, so the
				// length is even and the loop below can read keyValues[i + 1].
				String[] keyValues = sortList.toArray(new String[sortList.size()]);

				for (int i = 0; i < keyValues.length; i += 2) {
					print(keyValues[i] + " :  " + keyValues[i + 1]);
				}
				// Only the login state and the key/value array carry data; the three string
				// arguments are empty.
				PlatformHelper.loginResult(mLoginState, "", "",
						"", keyValues);
				break;
			case 111:
				print("sdk do login fail");
				break;
			case 113:
				print("sdk do login cancel");
				break;
			case 120:
				print("sdk do logout success");
				// Clears the whole session so that the next login sends the enterServer statistic
				// again and createRole stays blocked until user info is set anew.
				mLoginState = LOGIN_STATE_NOT_LOGIN;
				canenterserver = true;
				haveMessage = false;
				userInfoMap = null;
				Logout();
				break;
			case 121:
				print("sdk do logout fail");
				break;
			case 142:
				print("sdk do game exit");
				exit();
				break;
			case 143:
				print("sdk do game exit cancel");
				break;
			case 144:
				print("sdk do game exit confirm");
				// The dialog is built on the UI thread because the callback may arrive on another
				// thread.
				mContext.runOnUiThread (new Runnable ()
				{
					@Override
					public void run ()
					{
						// When PlatformHelper.exit_flag is set, the helper's own exit dialog is
						// used instead of the one built here.
						if (PlatformHelper.exit_flag) {
							PlatformHelper.showExitDialog ("");
						} else {
							String package_name = mContext.getPackageName ();
							// Strings are looked up by resource name at run time; getIdentifier
							// returns 0 for a missing name, and getString(0) then throws
							// Resources.NotFoundException.
							int id_dlg_message = mContext.getResources ().getIdentifier("centain_quit_game_message", "string", package_name);
							int id_dlg_title = mContext.getResources().getIdentifier("centain_quit_game_title", "string", package_name);
							int id_dlg_yes = mContext.getResources().getIdentifier("centain_quit_game_yes", "string", package_name);
							int id_dlg_no = mContext.getResources().getIdentifier("centain_quit_game_no", "string", package_name);
							String dlg_message = mContext.getResources ().getString (id_dlg_message);
							String dlg_title = mContext.getResources ().getString (id_dlg_title);
							String dlg_yes = mContext.getResources ().getString (id_dlg_yes);
							String dlg_no = mContext.getResources ().getString (id_dlg_no);

							AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
							builder.setMessage (dlg_message);
							builder.setTitle (dlg_title);
							builder.setPositiveButton (dlg_yes,  new DialogInterface.OnClickListener () {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss ();
									Log.e ("x3dgame", "GameMain -- > QuitGame");
									// Unity's GameMain object is told to quit before System.exit
									// ends the process.
									UnityPlayer.UnitySendMessage ("GameMain", "QuitGame", "quit");
									System.exit (0);
								}
							});
							builder.setNegativeButton(dlg_no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)  {
									dialog.dismiss();
								}
							});

							builder.create().show();
						}
					}
				});
				break;
			case 3001:
			{
				Log.d(TAG, "Do_Done_Rating");
				// Type 3001 is passed on to script as function 50 with no payload.
				PlatformInterfaceManager.Instance().CallScriptFunc(50, null);
			}
			break;
			case 3002://读取上传账号
			{
				Log.d(TAG, "Do_Receive_Account");
				String UpResult = "fail";
				String UpAccount = "error";
				String UpPassword = "error";
				// A key that is missing leaves its default, so an empty bundle yields Result 0
				// with account and password "error".
				if (params.containsKey("result")) UpResult = params.getString("result");
				if (params.containsKey("account")) UpAccount = params.getString("account");
				if (params.containsKey("secret")) UpPassword = params.getString("secret");
				try {
					JSONObject json = new JSONObject();
					// Result is 0 only when the result string equals "fail"; any other value gives
					// 1.
					if (UpResult.equals("fail"))
						json.put("Result", 0);
					else
						json.put("Result", 1);
					json.put("Account", UpAccount);
					json.put("Password", UpPassword);
					Log.d(TAG, "send to lua");
					PlatformInterfaceManager.Instance().CallScriptFunc(52, json.toString());
				}catch (JSONException ex){
					Log.e(TAG, "Do_Receive_Account JSON error");
					// The fallback string has the same three fields as the built JSON, so script
					// code always gets one shape.
					PlatformInterfaceManager.Instance().CallScriptFunc(52, "{\"Result\":0, \"Account\":\"error\", \"Password\":\"error\"}");
				}
			}
			break;
			default:
				break;
			}
		}

	};

	/**
	 * All setup happens in _Qdinit, so a new instance holds the activity before any other call is
	 * made.
	 */
	public PlatformSdk(Activity context) {
		_Qdinit(context);
	}

	@Override
	public boolean _QdisSdkQuit() {
		// Always reports true without asking the SDK.
		return true;
	}

	private void print(String str) {
		// Every message is logged at error level under the tag GamePlatform, whatever its content.
		Log.e("GamePlatform", "" + str);
	}

	private void Logout() {
		PlatformHelper.logoutCallback();
	}

	private void exit() {
		// Finishes the activity first, then ends the process.
		mContext.finish();
		System.exit(0);
	}

	@Override
	public void _Qdinit(Activity context) {
		mContext = context;
		Log.d(TAG, "qd init call.");
		// Reading the metadata and the SDK init both run on the UI thread, so the appid and appkey
		// fields are filled only once this runnable has run.
		mContext.runOnUiThread(new Runnable() {
			@Override
            public void run() {
                try {
                    ApplicationInfo appInfo = mContext.getPackageManager()
                                    .getApplicationInfo(mContext.getPackageName(),
                                            PackageManager.GET_META_DATA);
                    CommonSDK_AppID = appInfo.metaData.getString("CommonSDK_AppID");
                    // The first eight characters of the metadata value are dropped; a value
                    // shorter than eight characters throws StringIndexOutOfBoundsException.
                    CommonSDK_AppID = CommonSDK_AppID.substring(8);
                    CommonSDK_AppKey = appInfo.metaData.getString("CommonSDK_AppKey");
                    CommonSDK_AppKey = CommonSDK_AppKey.substring(8);
                    Log.e("x3dgame", "CommonSDK_AppID : " + CommonSDK_AppID);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e (TAG, "Can't Read the appid and token from mainfest");
                    e.printStackTrace();
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("appid", CommonSDK_AppID);
                params.put("appkey", CommonSDK_AppKey);
                // Init is call code 1, carrying the appid and appkey.
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        1, null, params, null);
            }
		});
	}

	@Override
	public void _Qdexit() {
		print("game call sdk exit");
		// Unlike most calls this one is made on the calling thread, not posted to the UI thread.
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				11, null, null, null);
	}

	/**
	 * Hashes the platform-default byte encoding of input and returns the digest as lowercase hex,
	 * two digits per byte, so 32 characters.
	 */
	private static String Md5(String input){
		StringBuffer md5StrBuff = new StringBuffer();
		String md5;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(input.getBytes());
			byte[] byteArray = messageDigest.digest();
			for (int i = 0; i < byteArray.length; i++) {
				// Integer.toHexString drops leading zeros, so a byte 0x0A gives "a" and is padded
				// to "0a" to keep two digits.
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}
			}
			md5 = md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// An empty string is returned when MD5 is unavailable, and the login sign then carries
			// that empty value.
			md5 = "";
		}

		return  md5;
	}

	@Override
	public void _QdonStart() {
		print("game call sdk onStart");
		// Each lifecycle hook calls the superclass first and then forwards its own call code to
		// the SDK with no parameters.
		super._QdonStart();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				1005, null, null, null);
	}

	@Override
	public void _QdonStop() {
		print("game call sdk onStop");
		super._QdonStop();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				1006, null, null, null);
	}

	@Override
	public void _QdonRestart() {
		print("game call sdk onRestart");
		super._QdonRestart();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				1007, null, null, null);
	}

	@Override
	public void _QdonNewIntent(Intent intent) {
		print("game call sdk onNewIntent");
		super._QdonNewIntent(intent);
		Map<String, Object> params = new HashMap<String, Object>();
		// The new intent is passed on unchanged under the key "intent".
		params.put("intent", intent);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				1008, null, params, null);
	}

	@Override
	public void _QdonResume() {
		print("game call sdk onResume");
		super._QdonResume();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				1000, null, null, null);
		Log.d(TAG, "_QdonResume end");
	}

	@Override
	public void _QdonPause() {
		print("game call sdk onPause");
		super._QdonPause();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				1001, null, null, null);
	}

	@Override
	public void _QddoSdkQuit(final Runnable run) {
		print("game call sdk quit");
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The game's runnable is handed to the SDK as the fourth argument instead of being
				// run here.
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						17, null, null, run);
			}
		});
	}

	@Override
	public void _QdonDestory() {
		// Posted to the UI thread, so the SDK receives the destroy code after this method has
		// returned.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						1002, null, null,
						null);
			}
		});
	}

	@Override
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
		super._QdonActivityResult(requestCode, resultCode, data);
		print("game call sdk on activity result");
		Map<String, Object> params = new HashMap<String, Object>();
		// requestCode and resultCode are autoboxed to Integer in the map, and data may be null.
		params.put("requestCode", requestCode);
		params.put("resultCode", resultCode);
		params.put("data", data);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
				1003, null, params,
				null);
	}

	@Override
	public void _QdonRequestPermissionsResult (int requestCode,
                                               String[] permissions, int[] grantResults) {
		super._QdonRequestPermissionsResult (requestCode, permissions, grantResults);
		print("game call sdk on Request Permissions Result");
		Map<String, Object> params = new HashMap<String, Object> ();
		params.put("requestCode", requestCode);
		params.put("permissions", permissions);
		// The permission and grant arrays are passed as the same array objects the method
		// received.
		params.put("grantResults", grantResults);
		CommonSdkFactory.getSdk (mContext, callback).doCallFunc (
				1009, null, params, null);
	}

	@Override
	public void _QdopenLogin() {
		print("game call sdk openlogin");
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						18, null, null, null);
			}
		});

	}

	@Override
	public void _Qdlogout(String username) {
		print("game call sdk logout");
		canenterserver = true;
		// The flag is set before the logout call is posted, so the next _QdsetUserInfo sends
		// enterServer even if the SDK never reports a logout.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						10, null, params,
						null);
			}
		});
	}

	@Override
	public void _Qdlogin(String username, String password,
                         String stringParam, Object objParam) {
		print("game call sdk login");

		final Map<String, Object> params = new HashMap<String, Object>();
		// All four login arguments go into the map under fixed keys, including null values.
		params.put("username", username);
		params.put("passwd", password);
		params.put("strparam", stringParam);
		params.put("objparam", objParam);

		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						2, null, params, null);
			}
		});
	}

	@Override
	public int _QdgetLoginState(String username) {
		print("game call sdk login state");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						12, null, params,
						null);
			}
		});
		// The value returned is the constant not-login state, whatever the query posted above
		// produces.
		return LOGIN_STATE_NOT_LOGIN;
	}

	@Override
	public String _QdgetError(String username) {
		return null;
	}

	@Override
	public void _QdshowDialog(String pTitle, String pMessage) {

	}

	@Override
	public String _QdgetPlatformAppId(){
		return "";
	}

	@Override
	public String _QdgetChannelId() {
		return "" ;
	}

	/** The user info map that a statistic adds to, started afresh where logout or no login left none. */
	private Map<String, Object> userInfoMap() {
		if (userInfoMap == null) userInfoMap = new HashMap<String, Object>();
		return userInfoMap;
	}

	/**[回调统计]
	 * 回调游戏给提供的sdk进行统计
	 * @param type 统计类型代码 1创建角色或角色升级（msg为等级） 3进入游戏 12角色创建时间 其余转发给sdk
	 * @param msg 数值
	 */
	@Override
	public void _QdSendStatistic(int type, String msg) {
		print("game call SendStatistic");
		print("SendStatistic--type:"+String.valueOf(type)+",msg:"+msg);

		switch (type) {
			case 1:
				// msg "1" counts as role creation and any other non-null value as a level change;
				// a null msg sends nothing.
				if (msg != null && msg.equals("1")) {
					// 创建角色
					print("game call createrole");
					// createRole reaches the SDK only if haveMessage is already true, while
					// levelChange is sent whenever the map exists.
					userInfoMap().put("roleLevel", msg);
					doStatistic("createRole");
				} else if (msg != null && !msg.equals("1")) {
					// 角色升级
					print("game call leveup");
					userInfoMap().put("roleLevel", msg);
					doStatistic("levelChange");
				}

				break;
			case 3:
				// 进入游戏
				mEnterServerSendStatic = true;
				break;
			case 12:
				// 角色创建时间
				if (userInfoMap != null) {
					userInfoMap.put("roleCTime", msg);
				} else {
					hasCTimeDirty = true;
					userCTime = msg;
				}
				break;
			case 21:
				// Types 21, 22, 165, 166 and 167 store msg under "json" and forward the same code
				// with the whole user map.
				userInfoMap().put("json", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(21, null, userInfoMap, null);
				break;
			case 22:
				userInfoMap().put("json", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(22, null, userInfoMap, null);
				break;
			case 50:
				// Types that do not call userInfoMap() pass the field as it stands, which is null
				// before user info is set or after a logout.
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(50, null, userInfoMap, null);
				break;
			case 51:
				userInfoMap().put("roleLevel", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(51, null, userInfoMap, null);
				break;
			case 52:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(52, null, userInfoMap, null);
				break;
			case 53:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(53, null, userInfoMap, null);
				break;
			case 54:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(54, null, userInfoMap, null);
				break;
			case 55:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(55, null, userInfoMap, null);
				break;
			case 56:
				// Types 56 and 58 store msg under "enabled" and type 57 under "unlockTime" before
				// forwarding.
				userInfoMap().put("enabled", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(56, null, userInfoMap, null);
				break;
			case 57:
				userInfoMap().put("unlockTime", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(57, null, userInfoMap, null);
				break;
			case 58:
				userInfoMap().put("enabled", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(58, null, userInfoMap, null);
				break;
			case 59:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(59, null, userInfoMap, null);
				break;
			case 60:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(60, null, userInfoMap, null);
				break;
			case 61:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(61, null, userInfoMap, null);
				break;
			case 62:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(62, null, userInfoMap, null);
				break;
			case 63:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(63, null, userInfoMap, null);
				break;
			case 64:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(64, null, userInfoMap, null);
				break;
			case 65:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(65, null, userInfoMap, null);
				break;
			case 66:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(66, null, userInfoMap, null);
				break;
			case 165:
				userInfoMap().put("json", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(165, null, userInfoMap, null);
				break;
			case 166:
				userInfoMap().put("json", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(166, null, userInfoMap, null);
				break;
			case 167:
				userInfoMap().put("json", msg);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(167, null, userInfoMap, null);
				break;
			case 168:
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(168, null, userInfoMap, null);
				break;
			default:
				break;
		}

	}

	@Override
	public void _QdopenUserPanel() {
		print("game call openUserPanel");
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						9, null,
						null, null);
			}
		});

	}

	/**
	 * synchronized serialises callers of this method only; the posted runnables read userInfoMap
	 * when they run, so they pass whatever map is current on the UI thread at that moment.
	 */
	private synchronized void doStatistic(String type){
		if( userInfoMap==null){
			return;
		}
		if(type!=null && type.equals("createRole")){
				if(haveMessage){
					print("createRole-doStatistic");
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
									2001, null,
									userInfoMap, null);
						}
					});
				}
		}else if(type!=null && type.equals("levelChange")){
			print("levelChange-doStatistic");
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
								2002, null,
								userInfoMap, null);
					}
				});
		}else if(type!=null && type.equals("enterServer")){
			print("enterServer-doStatistic");

				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
								2101, null,
								userInfoMap, null);
					}
				});
		}
	}

	@Override
	public void _QdopenPay(int chargeId, int amount, int price, int pid,
                           int sid, int rid, String platformUserId, String platformUserName,
                           String serverName, String moneyName, float exchange, String roleName,
                           String extra, String ext1, String ext2, String ext3) {
		print("game call sdk open pay");
		final Map<String, Object> params = new HashMap<String, Object>();
		// Every numeric argument is converted to a String before it goes into the map.
		params.put("pid", String.valueOf(pid));
		Log.i("testPay==", " pid is: "+pid);
		params.put("chargeId", String.valueOf(chargeId));
		Log.i("testPay==", " chargeId is: "+chargeId);
		params.put("price", String.valueOf(price));
		Log.i("testPay==", " price is: "+price);
		params.put("amount", String.valueOf(amount));
		Log.i("testPay==", " amount is: "+amount);
		params.put("rid", String.valueOf(rid));
		Log.i("testPay==", " rid is: "+rid);
		params.put("platformUserId", platformUserId);
		Log.i("testPay==", " platformUserId is: "+platformUserId);
		params.put("platformUserName", platformUserName);
		Log.i("testPay==", " platformUserName is: "+platformUserName);
		params.put("sid", String.valueOf(sid));
		Log.i("testPay==", " sid is: "+sid);
		params.put("serverName", serverName);
		Log.i("testPay==", " serverName is: "+serverName);
		params.put("moneyName", moneyName);
		Log.i("testPay==", " moneyName is: "+moneyName);
		params.put("exchange", String.valueOf(exchange));
		Log.i("testPay==", " exchange is: "+exchange);
		params.put("roleName", roleName);
		Log.i("testPay==", " roleName is: "+roleName);
		// The description joins amount and currency name with no space, so amount 60 and moneyName
		// "gold" give "60gold".
		params.put("description", amount + moneyName);
		params.put("extra", extra);
		Log.i("testPay==", " extra is: "+extra);
		params.put("ext1", ext1);
		Log.i("testPay==", " ext1 is: "+ext1);
		params.put("ext2", ext2);
		Log.i("testPay==", " ext2 is: "+ext2);
		params.put("ext3", ext3);
		Log.i("testPay==", " ext3 is: "+ext3);
		String gameNameKey ="gameName";
		String gameName ="紫青双剑";
		// The game name is a fixed, non-empty constant, so it is added to every payment request
		// under "gameName".
		if( gameName!=null && !gameName.equals("") ){
			params.put(gameNameKey, gameName);
		}
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
						7, null, params, null);
			}
		});
		
	}

	@Override
	public void _QdplayAnimation() {

	}

	@Override
	public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId,
                               String platformUserName, String serverName, String roleName,
                               int roleLevel, String extraInfo){
		print("game call sdk set User Info");
		// Called for its side effect of creating the map, so the puts below need no null check.
		userInfoMap();
		// A role creation time reported before the user info is kept until now.
		if (hasCTimeDirty) {
			userInfoMap.put("roleCTime", userCTime);
			hasCTimeDirty = false;
		}

		if(serverName == null || serverName.length() == 0){
			// An empty or null server name is derived from the server id, e.g. sid 12 gives "12服".
			serverName = sid + "服";
		}

		userInfoMap.put("pid", String.valueOf(pid));
		userInfoMap.put("rid", String.valueOf(rid));
		// String.valueOf on a null String reference yields the text "null", so missing names are
		// stored as that text rather than as null.
		userInfoMap.put("platformUserId", String.valueOf(platformUserId));
		userInfoMap.put("platformUserName", String.valueOf(platformUserName));
		userInfoMap.put("sid", String.valueOf(sid));
		userInfoMap.put("serverName", String.valueOf(serverName));
		userInfoMap.put("roleName", String.valueOf(roleName));
		userInfoMap.put("roleLevel", String.valueOf(roleLevel));

		// From here on a createRole statistic can be sent.
		haveMessage = true;
		// enterServer goes out on the first call after init or a logout; later calls in the same
		// session only refresh the map.
		if (canenterserver){
			doStatistic("enterServer");
			canenterserver = false;
		}
	}
	
}
