package com.zaltavo.hyb_plugin;

/**
 * 
 * (Description) 插件包名
 * 
 */
public class ADPluginConfig {
	
	//修改为你建立的插件包的包名,作为混合应用插入的插件包 
	public static String PLUGIN_PACKAGE = "";
}
