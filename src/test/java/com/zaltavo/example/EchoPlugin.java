package com.zaltavo.example;

import com.zaltavo.hyb_plugin.ADPlugin;
import com.zaltavo.hyb_plugin.ADPluginResult;

/** A host app's own plugin: "echo" answers the page's callback with what the page sent. */
public class EchoPlugin extends ADPlugin {

    @Override
    public void execute(String action, String jsonArgs, ADPluginResult result) {
        if ("echo".equals(action) && result != null) {
            ctx.sendLocalScript(result.getPluginResult().optString("adcallback"), new ADPluginResult("1", "success", jsonArgs));
        }
    }
}
