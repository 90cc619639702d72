/*
 * Stand-in for the Cocos engine's activity (the engine is not part of this project): a plain
 * Activity that the game's AppActivity extends. It renders nothing.
 */
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
