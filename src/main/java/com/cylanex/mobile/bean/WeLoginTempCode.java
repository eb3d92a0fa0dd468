package com.cylanex.mobile.bean;

/**
 * WeChat's answer to an auth code: the access token and who the user is.
 */
public class WeLoginTempCode {
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
