/*
 * Dispatches a call from a WebView page to a plugin by name. Three built-in plugin classes are
 * created directly, and any other name is loaded by reflection from the configured plugin package.
 * Each call makes a fresh plugin, gives it the context, and unpacks the JSON arguments into the
 * adparams string. A nonempty adcallback is wrapped in an ADPluginResult and passed to execute.
 */
package com.zaltavo.hyb_plugin;

import android.webkit.WebView;

import com.zaltavo.adplugins.ADBasicPlugin;
import com.zaltavo.adplugins.ADExtraPlugin;
import com.zaltavo.adplugins.ADPhotoPlugin;
import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.utils.ADDebugger;

import org.json.JSONObject;

/**
 * 
 * (Description) 插件映射管理类
 * 
 */
public class ADPluginManager {

	private final WebView app;
	private final ZaltavoHyb ctx;

	public ADPluginManager(ZaltavoHyb ctx, WebView app) {
		this.ctx = ctx;
		this.app = app;
	}

    

	/**
	 * 根据插件名字执行相关插件方法
	 * @param pluginname
	 *            插件名字
	 * @param action
	 *            插件方法名
	 * @param jsonArgs
	 *            传递参数
	 */
	public void exec(String pluginname, String action, String jsonArgs) {
		ADPlugin pluginClass=null;
		
		if(pluginname.equals("ADBasicPlugin")){
			pluginClass=new ADBasicPlugin();
			pluginClass.setContext(ctx);
		}else if(pluginname.equals("ADExtraPlugin")){
			pluginClass=new ADExtraPlugin();
			pluginClass.setContext(ctx);
		}else if(pluginname.equals("ADPhotoPlugin")){
			pluginClass=new ADPhotoPlugin();
			pluginClass.setContext(ctx);
		}else{
			// If loading fails, getPlugin returns null, so the execute call below throws and the
			// exception is only printed.
			pluginClass=getPlugin(pluginname);
		}
		try {
			// Stays empty when adparams is absent, so the plugin then gets an empty string rather
			// than null.
			String jsonstring="";
			ADDebugger.LogDeb("jsonArgs--"+jsonArgs);
			JSONObject j=new JSONObject(jsonArgs);
			if(j.has("adparams")){
				jsonstring=j.getString("adparams");
			}
			if(j.has("adcallback")){
				String adcallback=j.getString("adcallback");
				// An empty adcallback is treated like a missing one: the plugin gets a null
				// result.
				if(!adcallback.equals("")){
					JSONObject jo=new JSONObject();
					jo.put("adcallback", adcallback);
					ADPluginResult result=new ADPluginResult();
					result.setPluginResult(jo);
					pluginClass.execute(action, jsonstring, result);
				}else{
					pluginClass.execute(action, jsonstring, null);
				}
			}else{
				pluginClass.execute(action, jsonstring, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据名字获取插件类对象
	 * @param name
	 *            插件名字
	 * @throws ClassNotFoundException
	 * @return Class 类
	 */
	@SuppressWarnings({ "rawtypes" })
	private Class getClassByName(String name) throws ClassNotFoundException {
		Class clazz=null;
		// Passing false loads the class without running its static initializers, using the
		// ADPlugin class loader.
		clazz=Class.forName(name, false, ADPlugin.class.getClassLoader());
		// A class that is not an ADPlugin subtype is reported as not found, so getPlugin returns
		// null for it.
		if (!ADPlugin.class.isAssignableFrom(clazz)) {
			throw new ClassNotFoundException(name);
		}
		ADDebugger.LogDeb("PluginName--"+clazz.getSimpleName());
		return clazz;
	}
	
	/**
	 * 安装插件对象
	 * @param name
	 *            插件名字
	 * @return ADPlugin
	 */
	@SuppressWarnings("rawtypes")
	private ADPlugin getPlugin(String name) {
		ADPlugin ret = null;
		try {
			ADDebugger.LogDeb(("packagename-->"+ADPluginConfig.PLUGIN_PACKAGE));
			Class dynaClass = getClassByName(ADPluginConfig.PLUGIN_PACKAGE+"."+name);
			// newInstance needs a public no-argument constructor.
			ret = (ADPlugin) dynaClass.newInstance();
			ret.setContext(ctx);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

}
