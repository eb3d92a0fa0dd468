package com.zaltavo.hyb_plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What passes between a page and a plugin: the call's options ({"adcallback": fn}), or the answer
 * the page gets, {"code", "msg", "data"}.
 */
public class ADPluginResult {
	private JSONObject pluginResult = new JSONObject();

	public ADPluginResult() {
	}

	public ADPluginResult(String code, String msg, String data) {
		try {
			pluginResult.put("code", code);
			pluginResult.put("msg", msg);
			pluginResult.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setPluginResult(JSONObject pluginResult) {
		this.pluginResult = pluginResult;
	}

	public JSONObject getPluginResult() {
		return pluginResult;
	}
}
