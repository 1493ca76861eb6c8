package com.obvifen.x3dgame.lib;

/**
 * A platform function the game's scripts call by its code through PlatformInterfaceManager.
 */
public interface PlatformInterface {
	/**
	 * params and unityid arrive unchanged from CallPlatformFunc.
	 */
	String PlatformFunc(String params, int unityid);
}
