package com.zaltavo.hyb_plugin;

/**
 * 
 * (Description) 插件接口
 * 
 */
public interface ADIPlagin {
	
	/**
	 * 执行方法
	 * 
	 * @param action
	 *            调用的插件方法名
	 * @param jsonArgs
	 *            传递的参数
	 * @param result
	 *            插件执行结果
	 */
    public abstract void execute(String action, String jsonArgs,ADPluginResult result);
    
    
}
