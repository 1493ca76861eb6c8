// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity, without the engine's player
// view, so the game's host activity can run.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
