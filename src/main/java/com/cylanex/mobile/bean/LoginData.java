package com.cylanex.mobile.bean;

import com.cylanex.mobile.enumm.LoginType;

/**
 * A quick-login answer: how the user signed in and its parameters (for WeChat, the auth code).
 */
public class LoginData {
    private final LoginType type;
    private final String param1;
    private final String param2;

    public LoginData(LoginType type, String param1, String param2) {
        this.type = type;
        this.param1 = param1;
        this.param2 = param2;
    }

    public String getParam1() {
        return param1;
    }
}
