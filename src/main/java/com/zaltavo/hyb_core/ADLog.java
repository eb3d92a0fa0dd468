package com.zaltavo.hyb_core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Static log and toast helpers. The tag is fixed to "ZALTAVO", separate from ADConfig.TAG.
 */
public class ADLog {

	/** LogCat中Tag标识 */  
    public static final String TAG = "ZALTAVO";  
    
    /** 
     * 输入 DEBUG Log 信息 
     *  
     * @param msg 需输出的 Log 信息 
     */  
    public static void d(final String msg) {  
		Log.d(TAG, msg);
	}

    /** 
     * 输入 DEBUG Log 信息 
     *  
     * @param info 提示信息 
     * @param msg 需输出的 Log 信息 
     */  
    public static void d(final String info, final String msg) {  
		Log.d(TAG, info + "-----" + msg);
	}

    /** 
     * 输入 DEBUG Log 信息 
     *  
     * @param info 提示信息 
     * @param format 需输出的 Log 信息的格式字符串 
     * @param args 需输出的 Log 信息 
     */  
    public static void d(final String info, final String format, final Object... args) {  
		// String.format runs even when debug output is filtered, and throws if the format and args
		// do not match.
		Log.d(TAG, info + "-----" + String.format(format, args));
	}

    /** 
     * 输入 INFO Log 信息 
     *  
     * @param msg 需输出的 Log 信息 
     */  
    public static void i(final String msg) {  
		Log.i(TAG, msg);
	}

    /** 
     * 输入 INFO Log 信息 
     *  
     * @param info 提示信息 
     * @param msg 需输出的 Log 信息 
     */  
    public static void i(final String info, final String msg) {  
		Log.i(TAG, info + "-----" + msg);
	}

    /** 
     * 输入 Toast 信息 
     *  
     * @param ctx 上下文对象 
     * @param message 需输出的 Toast 信息 
     */  
    public static void ToastS(final Context ctx, final String message) {  
		// Toasts must be shown from a thread with a Looper, normally the main thread.
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

    /** 
     * 输入 Toast 信息 
     *  
     * @param ctx 上下文对象 
     * @param message 需输出的 Toast 信息 
     */  
    public static void ToastL(final Context ctx, final String message) {  
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}

}
