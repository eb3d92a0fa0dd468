package com.cylanex.mobile.bean;

import java.io.Serializable;

/**
 * An error report for the conference server: who, with what parameters, from which client and
 * version, what went wrong and on which path.
 */
public class AnalyseBean implements Serializable {
    private String userId;
    private String params;
    private String clientType;
    private String versionCode;
    private String exceptionInfo;
    private String exceptionType;
    private String ownId;

    public AnalyseBean(String userId, String params, String clientType, String versionCode, String exceptionInfo, String exceptionType, String ownId) {
        this.userId = userId;
        this.params = params;
        this.clientType = clientType;
        this.versionCode = versionCode;
        this.exceptionInfo = exceptionInfo;
        this.exceptionType = exceptionType;
        this.ownId = ownId;
    }
}
