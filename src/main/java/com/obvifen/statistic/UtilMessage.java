package com.obvifen.statistic;

import com.obvifen.x3dgame.lib.DeviceInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game sets for the statistics (game id, channel id, user id), and the device fields the
 * activation request collects for the later requests.
 */
public class UtilMessage {
	/**
	 * Empty strings until the game sets them.
	 */
	public static String Gameid = "";
	public static String Ditchid = "";
	public static String Uid = "";
	/**
	 * One map for the whole process; an entry stays until it is overwritten.
	 */
	public static Map<String, String> DeviceInfo = new HashMap<String, String>();

	/**
	 * The statistics SDK version with its svn revision, e.g. "1.0.0.4.1".
	 */
	public static String ToCommVersion() {
		return "1.0.0.4." + DeviceInfoHelper.getSvnVersion();
	}
}
