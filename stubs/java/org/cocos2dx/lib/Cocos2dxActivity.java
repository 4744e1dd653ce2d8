package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib). The engine and its
 * renderer are not rebuilt: the game's activity runs on this plain Activity, and the
 * engine's calls into the game are its static methods.
 */
public class Cocos2dxActivity extends Activity
{
}
