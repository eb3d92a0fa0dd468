/*
 * Base plugin with an empty execute; a subclass gets its ZaltavoHyb context through setContext,
 * which must come before adMakeMsgAlert shows a dialog.
 */
package com.zaltavo.hyb_plugin;

import com.zaltavo.hyb_core.ZaltavoHyb;

/**
 * 
 * (Description) 插件调用类
 * 
 */
public class ADPlugin implements ADIPlagin {
	public ZaltavoHyb ctx;

	/**
	 * 初始化操作
	 * 
	 * @param ctx
	 */
	public void setContext(ZaltavoHyb ctx) {
		this.ctx = ctx;
	}

	public ADPlugin() {
	}

	@Override
	public void execute(String action, String jsonArgs,
			ADPluginResult result) {
	}

	public void adMakeMsgAlert(String msg) {
		ctx.createDialog(msg,ctx);
	}

}
