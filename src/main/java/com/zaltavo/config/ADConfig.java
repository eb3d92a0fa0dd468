/*
 * Project-wide settings and constants for the app. Class loading resolves the storage directories
 * under external storage and creates any that are missing. It also defines mutable display and
 * HTTP settings, string flags for web page and HTTP results, and integer message codes in two
 * separate ranges: general codes from 10001 and scanner codes from 90000. Most fields are static
 * finals fixed at class load. PROJECT_NAME, isDebug, TITLE_BAR_THEME_COLOR and HTTP_TIMEOUT_DELAY
 * are plain statics, but changing PROJECT_NAME later does not change TAG or FILE_LOCAL, which were
 * computed from it at load time.
 */
package com.zaltavo.config;

import android.graphics.Color;
import android.os.Environment;

import java.io.File;

public class ADConfig {
	
	/** 项目名称 */
	public  static  String PROJECT_NAME = "ZALTAVO";  
	/** 项目是否调试模式 */
	public static boolean isDebug = true;
	/** 标记 */
	public static final String TAG = PROJECT_NAME;
	
	/** 文件路径*/
	/**在设备内存卡,目录*/
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();  
	/**项目根目录*/
	public static final File FILE_LOCAL = new File(FILE_SDCARD, PROJECT_NAME);  
	/**缓存图片路径*/
	public static final File FILE_IMG = new File(FILE_LOCAL, "imgs/pic");  
	/**缓存目录*/
	public static final File FILE_CACHE = new File(FILE_LOCAL,"cache");
	
	/**
	 * 创建文件夹
	 */
	static{
		// Static initialisers run in textual order, so FILE_LOCAL, FILE_CACHE and FILE_IMG already
		// exist as objects here. The block runs once, on first use of the class. mkdirs also
		// creates missing parents, so FILE_IMG's intermediate "imgs" folder is created too. The
		// boolean results are not checked, so a directory that cannot be created raises nothing
		// here.
		if (!FILE_LOCAL.exists()) {
			FILE_LOCAL.mkdirs();
		}
		if (!FILE_CACHE.exists()) {
			FILE_CACHE.mkdirs();
		}
		if (!FILE_IMG.exists()) {
			FILE_IMG.mkdirs();
		}
	}	
	
	/*******************************************************
	 *                       参数配置
	 ********************************************************/
	
	/**默认标题栏的背景色*/
	public static  int TITLE_BAR_THEME_COLOR = Color.WHITE;
	
	/********************************************************
	 * 				Webview 与  原生交互
	 *******************************************************/
	/**获取位置信息*/
	public static final String FLAG_ACTION_GETLOCATION_INFO = "getlocationinfo";
	/**标记获取位置信息成功*/
	public static final String FLAG_MSG_LOCATION_INFO = "locationinfo";
	
	/**********************************************************
	 *                 HTTP 参数
	 ***********************************************************/
	/**响应超时*/
	public final static String FLAG_TIMEOUT_EXCEPTION = "timeout";
	/**下载文件找不到*/
	public static final String FLAG_FILENOTFOUND_EXCEPTION = "filenotfound";
	/**
	 * Mutable, so any caller can change the delay at runtime for later readers.
	 */
	public static int HTTP_TIMEOUT_DELAY = 10000;
	
	
	/**刷新*/
	public static final int REFRESH = 10001;
	/**异步操作异常*/
	public static final int ASYNC_TASK_EXCEPTION=10002;
	/**数据获取异常*/
	public static final int GET_DATA_EXCEPTION = 10003;
	/**操作成功&回到主页*/
	public static final int OPERATE_SUCCESS = 10004;
	/**操作返回数据为空*/
	public static final int EMPTY_DATA_INFO = 10005;
	/**显示对话框*/
	public static final int SHOW_PROGRESS=10006;
	/**取消对话框*/
	public static final int REMOVE_PROGRESS=10007;
	/**显示提示信息*/
	public static final int ALERT = 10008;
	/**插入数据错误*/
	public static final int INSERT_DATA_ERROR = 10009;
	/**请求超时*/
	public static final int HTTP_TIMEOUT = 10010;
	
	
	/********************************************************
	 *       			ZXING   标识   
	 *******************************************************/
	/** 自动聚焦*/
	public static final int ZX_AUTO_FOCUS = 90001;             	 
	/** 重新预览*/
	public static final int ZX_RESTART_PREVIEW = 90002;
	/** 扫码成功*/
	public static final int ZX_DECODE_SUCCESSDED = 90003;
	
	/** 返回扫码结果*/
	public static final int ZX_RETURN_SCAN_RESULE = 90004;
	/** 启动商品查询界面*/
	public static final int ZX_LANUCH_PRODUCT_QUERY = 90005;
	/** 扫码*/
	public static final int ZX_DECODE = 90006;
	/** 扫码失败*/
	public static final int ZX_DECODE_FAILED = 90000;
	/** 退出*/
	public static final int ZX_QUIT = 90007;
	
}
