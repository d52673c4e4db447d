/*
 * Stores the Activity given to initActivity in a static field shared by every caller, logging each
 * call.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

public class AdjustHelper {
	private static Activity activity = null;
	private static String Tag = "[AdjustHelper]";
	private static boolean isInit = false;
	
	public static void initActivity(Activity activity){
		Log.d(Tag, "initActivity");
		
		AdjustHelper.activity = activity;
	}
	
	
}
