package com.zaltavo.utils;

import android.util.Log;

import com.zaltavo.config.ADConfig;

/**
 * The library's log: it writes under ADConfig.TAG, and only while ADConfig.isDebug is set.
 */
public class ADDebugger {

	public static void LogDeb(String msg) {
		if (ADConfig.isDebug) {
			Log.d(ADConfig.TAG, msg);
		}
	}

	public static void LogInfo(String msg) {
		if (ADConfig.isDebug) {
			Log.i(ADConfig.TAG, msg);
		}
	}

	public static void LogWar(String msg) {
		if (ADConfig.isDebug) {
			Log.w(ADConfig.TAG, msg);
		}
	}
}
