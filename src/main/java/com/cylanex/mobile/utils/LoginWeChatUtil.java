package com.cylanex.mobile.utils;

import android.content.Context;

import com.cylanex.mobile.SSL.OkHttpObejct;
import com.cylanex.mobile.bean.WeLoginTempCode;
import com.cylanex.mobile.callback.RequestInterface;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * WeChat sign-in and sharing. linkWechat and shareHtml go through the WeChat app; the other calls
 * ask WeChat's sign-in API and wait for its answer, so they must run off the main thread.
 */
public class LoginWeChatUtil {
    private final Context context;
    private final RequestInterface weChat;

    private LoginWeChatUtil(Context context) {
        this.context = context.getApplicationContext();
        weChat = new Retrofit.Builder().baseUrl("https://api.weixin.qq.com").addConverterFactory(ScalarsConverterFactory.create())
                .client(OkHttpObejct.getInstance().InitClient())
                .build()
                .create(RequestInterface.class);
    }

    public static LoginWeChatUtil getInstance(Context context) {
        return new LoginWeChatUtil(context);
    }

    /** Asks WeChat to sign the user in: 0 when asked, -1 when WeChat is not installed. */
    public int linkWechat() {
        Constant.wx_api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, true);
        if (!Constant.wx_api.isWXAppInstalled()) {
            return -1;
        }
        Constant.wx_api.registerApp(Constant.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = CommonUtil.getRandomString(8);
        Constant.wx_api.sendReq(req);
        return 0;
    }

    /** The access token for WeChat's auth code, or null when WeChat refuses it. */
    public WeLoginTempCode getAccessInfo(String code) {
        WeLoginTempCode tempCode = new Gson().fromJson(execute(weChat.getAccessToken(Constant.APP_ID, Constant.APP_SECRET, code, "authorization_code")), WeLoginTempCode.class);
        if (tempCode == null || tempCode.getAccess_token() == null) {
            return null;
        }
        // The share sheet sends WeChat messages to this user.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("openId", tempCode.getOpenid()).apply();
        return tempCode;
    }

    /** The user's WeChat profile as JSON text (nickname, headimgurl). */
    public String getUserInfo(String openid, String accessToken) {
        return execute(weChat.getWeUserInfo(accessToken, openid));
    }

    /** Registers or finds the app account of the WeChat user; the answer as JSON text. */
    public String getWeChatRegister(String openid, String unionid, String headimgurl, String nickname) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("openid", openid);
        paramsMap.put("unionid", unionid);
        paramsMap.put("image_path", headimgurl);
        paramsMap.put("name", nickname);
        return execute(weChat.getWeRegis(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(paramsMap))));
    }

    /** Sends a web-page message (the link with its title and description) to a WeChat friend. */
    public void shareHtml(String url, String title, String description, String openId) {
        Constant.wx_api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, true);
        Constant.wx_api.registerApp(Constant.APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.userOpenId = openId;
        Constant.wx_api.sendReq(req);
    }

    private static String execute(Call<String> call) {
        try {
            return call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
