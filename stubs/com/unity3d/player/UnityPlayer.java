// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs each message under the tag
// "Unity" as "<gameObject>.<method>: <message>", so runs and tests can read what the game receives.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logged; Unity would call the method on the named GameObject.
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
