package com.obvifen.x3dgame.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Registry of the platform functions by code (script → Java), and the way back to the script side.
 */
public class PlatformInterfaceManager {
	private static final String TAG = "PlatformInterface";
	private static PlatformInterfaceManager instance = null;
	/**
	 * Only instance creation is synchronized; registering and calling are not.
	 */
	private HashMap<Integer, PlatformInterface> funcs = new HashMap<Integer, PlatformInterface>();

	/**
	 * Synchronized so two threads asking first get the same instance.
	 */
	public static synchronized PlatformInterfaceManager Instance() {
		if (instance == null) {
			instance = new PlatformInterfaceManager();
		}
		return instance;
	}

	/**
	 * A later registration with the same code replaces the earlier one.
	 */
	public void RegistPlatformFunc(int functype, PlatformInterface func) {
		funcs.put(functype, func);
	}

	/**
	 * An unregistered code answers null.
	 */
	public String CallPlatformFunc(int functype, String params, int unityid) {
		PlatformInterface func = funcs.get(functype);
		if (func == null) {
			Log.e(TAG, "platform func " + functype + " is not registered");
			return null;
		}
		return func.PlatformFunc(params, unityid);
	}

	/**
	 * Same as CallPlatformFunc with the code as text; a code that is not a number answers null.
	 */
	public String CallPlatformFuncByString(String functype, String params, int unityid) {
		try {
			// Spaces around the code are allowed, so " 12 " calls 12.
			return CallPlatformFunc(Integer.parseInt(functype.trim()), params, unityid);
		} catch (NumberFormatException e) {
			Log.e(TAG, "platform func " + functype + " is not a code");
			return null;
		}
	}

	/**
	 * Sends "code@info" to the script side's GameMain.CallScriptFunc; a null info is sent as "".
	 */
	public void CallScriptFunc(int code, String info) {
		// Code 5 with info "ok" sends "5@ok".
		UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", code + "@" + (info == null ? "" : info));
	}
}
