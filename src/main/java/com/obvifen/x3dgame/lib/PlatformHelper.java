/*
 * Static bridge between the game and one platform SDK object. init stores the IQdSDKAbstract and a
 * Context. The forwarding methods pass their arguments straight to the matching underscore method
 * on that SDK and do nothing while it is null, and the getters return a fixed fallback instead.
 * Results travel the other way through loginResult, which packs an array of key-value pairs into
 * JSON for the Unity object "GameMain", and through logoutCallback and showExitDialog, which call
 * script functions 17 and 4 on PlatformInterfaceManager. callScriptFunc hands a code and text to
 * native code.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {
	private static IQdSDKAbstract mSdk = null;
	private static Context mContext = null;
	/**
	 * Handles stored by name through SetLuaCallback; putting the same name again replaces the
	 * earlier handle.
	 */
	private static HashMap<String, Integer> CallbackList = new HashMap<>();
    public static boolean exit_flag=false;
	
	private static final String TAG = PlatformHelper.class.getName();


	/**
	 * Must run before any forwarding call has effect. Calling it again swaps the SDK used by every
	 * later call, and passing null turns the forwarding methods back into no-ops.
	 */
	public static void init(IQdSDKAbstract Sdk,Context c){
		Log.d(TAG, "init");
        mSdk = Sdk;
        mContext = c;
	}
	
	public static void openLogin(){
		Log.d(TAG, "openLogin");
		
		if ( mSdk != null ){
			mSdk._QdopenLogin();
		}
	}
	public static void openYYBLogin(int isAppInstalled){
		Log.d(TAG, "openYYBLogin");
		
		if ( mSdk != null ){
			mSdk._QdopenYYBLogin(isAppInstalled);
		}
	}
	
	/**
	 * Returns false when no SDK is set; otherwise it returns whatever the SDK reports.
	 */
	public static boolean isSdkExit() {
		Log.d(TAG, "isSdkExit");
		boolean exit=false;
		if ( mSdk != null ){
            Log.d(TAG, "doSdkQuit");
            exit= mSdk._QdisSdkQuit();
		}
        return exit;
	}

	public static void doSdkQuit(Runnable quitRun) {
		Log.d(TAG, "doSdkQuit");
		if ( mSdk != null ){
            Log.d(TAG, "doSdkQuit");
            mSdk._QddoSdkQuit(quitRun);
        }
	}

	public static void onResume(){
		if ( mSdk != null ){
			mSdk._QdonResume();
		}
	}
	
	public static void onPause(){
		if ( mSdk != null ){
			mSdk._QdonPause();
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		if ( mSdk != null ){
			mSdk._QdonActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissionStrings, int[] grantResults){
		if ( mSdk != null ){
			mSdk._QdonRequestPermissionsResult(requestCode, permissionStrings, grantResults);
		}
	}
	
	public static void showDialog( String pTitle, String pMessage ){
		if ( mSdk != null ){
			mSdk._QdshowDialog(pTitle, pMessage);
		}
	}

	public static void openPay(int chargeId, int amount, int price, int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName, String moneyName,
			float exchange, String roleName, String extra, String ext_1, String ext_2, String ext_3) {
		if ( mSdk != null ){
			mSdk._QdopenPay(chargeId, amount, price, pid, sid, rid,
					platformUserId, platformUserName, serverName, moneyName,
					exchange, roleName, extra, ext_1, ext_2, ext_3);
        }
	}
	
	public static void openUserPanel() {
    	if ( mSdk != null ) {
            mSdk._QdopenUserPanel();
		}
	}

	public static void sendSDKStatistic(int type, String msg) {
		if (mSdk != null) {
			mSdk._QdSendStatistic(type, msg);
		}
	}

	public static void setUserInfo(int pid, int sid, int rid,String platformUserId,String platformUserName, String serverName, String roleName, int roleLevel, String extraInfo) {
		if ( mSdk != null ){
			mSdk._QdsetUserInfo(pid, sid, rid, platformUserId, platformUserName, serverName,roleName, roleLevel, extraInfo);
		}
	}
	
	public static void login( String strUserName, String strOnlyCheckUserName, String strTokenUrl, Object onLoginSuccessCallback) {
		Log.d(TAG, "login");
		if (mSdk != null) {
			mSdk._Qdlogin(strUserName, strOnlyCheckUserName, strTokenUrl, onLoginSuccessCallback);
		}
	}
	
	static public void logout(String strFeature) {
		Log.d(TAG, "logout");
		if (mSdk != null) {
			mSdk._Qdlogout(strFeature);
		}
	}
	
	static public void onStart() {
		Log.d(TAG, "onStart");
		if (mSdk != null) {
			mSdk._QdonStart();
		}
	}

	static public void onStop() {
		Log.d(TAG, "onStop");
		if (mSdk != null) {
			mSdk._QdonStop();
		}
	}
	
	static public void onRestart() {
		Log.d(TAG, "onRestart");
		if (mSdk != null) {
			mSdk._QdonRestart();
		}
	}

	static public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		if (mSdk != null) {
			mSdk._QdonNewIntent(intent);
		}
	}

	static public void onDestory() {
		Log.d(TAG, "onDestory");
		if (mSdk != null) {
			mSdk._QdonDestory();
		}
	}
	
	static public void exit() {
		Log.d(TAG, "exit");
		if ( mSdk != null ){
			mSdk._Qdexit();
		}
	}
	
	static public int getLoginState( String strFeature ) {
		Log.d(TAG, "getLoginState");
		if ( mSdk != null ){
			return mSdk._QdgetLoginState(strFeature);
		} else {
			// Fallback for calls made before init, or after null was passed to it.
			return IQdSDKAbstract.LOGIN_STATE_NOT_INIT;
		}
	}
	
	static public String getError(String strFeature) {
		Log.d(TAG, "getError");
		if ( mSdk != null ){
			return mSdk._QdgetError(strFeature);
		} else {
			// getChannelId and getPlatformAppId return this same text before init, so a caller
			// receives the error string in place of an id.
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}
	
	static public String getChannelId() {
		Log.d(TAG, "getChannelId");
		if ( mSdk != null ){
			return mSdk._QdgetChannelId();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}
	
	static public String getPlatformAppId() {
		Log.d(TAG, "getPlatformAppId");
		if ( mSdk != null ){
			return mSdk._QdgetPlatformAppId();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}
	
	static public void playAnimation() {
		Log.d(TAG, "playAnimation");
		if ( mSdk != null ){
			mSdk._QdplayAnimation();
		}
	}
	
	/**
	 * The JSON sent to Unity is built from the array alone; the code, channel id, user id and
	 * token reach nativeLoginCallback but are not put into it.
	 */
	public static void loginResult(int nCode, String strChannelId, String strUserId, String strToken, String[] array){
		Log.d(TAG, "native loginResult");
		nativeLoginCallback(nCode, strChannelId, strUserId, strToken, array);
	}
	
	public static void logoutCallback(){
		Log.d(TAG, "native logoutCallback");
		nativeLogoutCallback();
	}
	
	private static void nativeLogoutCallback() {

		Log.e("x3dgame","nativeLogoutCallback call");
	
		// Passes code 17 with no info to the script side.
		PlatformInterfaceManager.Instance().CallScriptFunc(17, null);
	}

    // keyValues holds alternating keys and values; they are sent to Unity as one JSON object
	static private void nativeLoginCallback(int resultCode, String userName,
            String userId, String token, String[] keyValues) {
		
        JSONObject jsonObject = new JSONObject();
        try {
            // Pairs are read two at a time, so the array must have even length:
            // {"uid","42","lv","3"} becomes {"uid":"42","lv":"3"}. With an odd length, the last
            // value index is past the end and the loop throws. A repeated key keeps its last
            // value.
            for(int m = 0; m < keyValues.length; m += 2){
				jsonObject.put(keyValues[m], keyValues[m + 1]);
            }
            UnityPlayer.UnitySendMessage("GameMain","LoginResult", jsonObject.toString());
        } catch (JSONException e) {
            // A null key makes put throw JSONException; it is only printed, and no message reaches
            // Unity.
            e.printStackTrace();
        }
	}
	
	private native static void nativeCallScriptFunc(int code, String info);
	/**
	 * Forwards a code, text and callback handle to the SDK; nothing happens before init.
	 */
	public static void callSdkFunc(int code, String info,int callback_handle){
		if ( mSdk != null ){
			mSdk._QdCallSdkFuncFromLua(code, info, callback_handle);
		}
	}

	public static void callScriptFunc(int code, String info){
		nativeCallScriptFunc(code, info);
	}

	public static void SetLuaCallback(String name, int handle){
		CallbackList.put(name, handle);
	}

	/**
	 * Sends code 4 with the given text to the script side.
	 */
	public static void showExitDialog(String info){
		PlatformInterfaceManager.Instance().CallScriptFunc(4, info);
}

}
