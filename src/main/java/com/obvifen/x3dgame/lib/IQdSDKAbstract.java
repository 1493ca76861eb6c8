/*
 * Declares SDK hooks for init, login, payment, user info, dialogs, quitting, Lua calls and
 * Activity lifecycle events, as a concrete class whose methods do nothing. Methods with a result
 * give fixed defaults: not logged in, null strings and false for quit. A subclass therefore gets
 * these defaults for any hook it does not override. The protected constants are the state and
 * error codes for login and payment.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

public class IQdSDKAbstract {
		
	/**
	 * Login states: errors are negative, 0 is not logged in, and positive values mean success, in
	 * progress or pending.
	 */
	protected static final int LOGIN_STATE_SUCCESS = 1;
	protected static final int LOGIN_STATE_ERROR = -1;
	protected static final int LOGIN_STATE_UNKNOWN = -2;
	protected static final int LOGIN_STATE_NOT_LOGIN = 0;
	protected static final int LOGIN_STATE_DOING_LOGIN = 2;
	protected static final int LOGIN_STATE_NOT_INIT = -3;
	protected static final int LOGIN_STATE_PENDING = 3;
	/**
	 * The button codes reuse 1 and 2, so they form a separate set from the states.
	 */
	protected static final int LOGIN_BUTTON_LEFT = 1;
	protected static final int LOGIN_BUTTON_RIGHT = 2;
	/**
	 * Pay codes follow the same sign rule, with errors from -1 to -8, one per cause.
	 */
	protected static final int PAY_STATE_SUCCESS = 1;
	protected static final int PAY_ERROR = -1;
	protected static final int PAY_STATE_DOING_PAY = 2;
	protected static final int PAY_STATE_PENDING = 3;
	protected static final int PAY_ERROR_UNKNOWN = -2;
	protected static final int PAY_ERROR_GAME_ERROR = -8;
	protected static final int PAY_ERROR_NOT_INIT = -3;
	protected static final int PAY_ERROR_NOT_LOGIN = -4;
	protected static final int PAY_ERROR_NO_ROLE = -5;
	protected static final int PAY_ERROR_PLATFORM_ERROR = -6;
	protected static final int PAY_ERROR_ORDER_ERROR = -7;
	
	public void _Qdinit(Activity context) {

	}

	public void _QdplayAnimation() {
		
	}
	
	public void _QdopenLogin() {
		
		
	}
	
	public void _QdopenYYBLogin(int type) {
		
		
	}
	
	public void _QdSendStatistic(int type, String msg) {
		
		
	}
	
	public void _Qdlogin(String username, String password, String stringParam, Object objParam) {
		
		
	}

	public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName, String moneyName, float exchange,
			String roleName, String extra, String ext1, String ext2, String ext3) {
		
		
	}

	public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
			String serverName, String roleName, int roleLevel, String extraInfo) {
		
		
	}

	public void _QdopenUserPanel() {
		
		
	}

	public void _Qdlogout(String username) {
		
		
	}

	public void _Qdexit() {
		
		
	}

	/**
	 * Gives LOGIN_STATE_NOT_LOGIN for any username.
	 */
	public int _QdgetLoginState(String username) {
		
		return LOGIN_STATE_NOT_LOGIN;

	}

	public String _QdgetError(String username) {
		
		
		return null;
	}
	
	public String _QdgetChannelId() {
		
		
		return null;
	}
	
	public String _QdgetPlatformAppId() {
		
		
		return null;
	}
	
	public void _QdonResume() {
		
		
	}
	
	public void _QdonPause() {
		
		
	}
	
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
		
		
	}
	
	public void _QdonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		
	}
	
	public void _QdshowDialog(String pTitle, String pMessage) {
		
		
	}
	
	/**
	 * The given Runnable is never run here, and _QdisSdkQuit below reports false.
	 */
	public void _QddoSdkQuit(Runnable run) {
		
		
	}
	
	public boolean _QdisSdkQuit() {
		
		
		return false;
	}
	
	public void _QdCallSdkFuncFromLua(int key, String arg, int callback){
		
		
	}
	
	public void _QdonStart() {
		
		
	}
	
	public void _QdonStop(){
		
		
	}
	
	public void _QdonRestart(){
		
		
	}
	
	public void _QdonNewIntent(Intent intent){
		
		
	}
	
	public void _QdonDestory(){
		
		
	}
	
}
