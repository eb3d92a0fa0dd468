package com.cylanex.mobile.utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The WeChat connection the app shares, and the ids it is registered with. The ids and keys are
 * placeholders, as in the rest of the code; the real ones are filled in for a release.
 */
public class Constant {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /** WeChat Pay's merchant API key, which signs the orders. */
    public static final String MCH_API_KEY = "YOUR_MCH_API_KEY";

    public static IWXAPI wx_api;
}
