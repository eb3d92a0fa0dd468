/*
 * Serializable bean holding a LoginType and four Strings, all set by its one constructor and each
 * replaceable through a setter.
 */
package com.cylanex.mobile.bean;

import com.cylanex.mobile.enumm.LoginType;

import java.io.Serializable;

public class LoginSuccessBean implements Serializable {
  private LoginType loginType;
  private String ownId;
  private String headUrl;
  private String memid;
  private String checkCode;

  public LoginType getLoginType() {
    return loginType;
  }

  public void setLoginType(LoginType loginType) {
    this.loginType = loginType;
  }

  public String getOwnId() {
    return ownId;
  }

  public void setOwnId(String ownId) {
    this.ownId = ownId;
  }

  public String getHeadUrl() {
    return headUrl;
  }

  public void setHeadUrl(String headUrl) {
    this.headUrl = headUrl;
  }

  public String getMemId() {
    return memid;
  }

  /**
   * Writes memid, not ownId, despite its parameter name; the accessor pair is getMemId/setMemId
   * while the field is memid.
   */
  public void setMemId(String ownId) {
    this.memid = ownId;
  }

  public String getCheckCode() {
    return checkCode;
  }

  public void setCheckCode(String checkCode) {
    this.checkCode = checkCode;
  }

  /**
   * Argument order matches field order: loginType, ownId, headUrl, memid, checkCode; the last four
   * are Strings, so a swap among them compiles.
   */
  public LoginSuccessBean(LoginType loginType, String ownId, String headUrl, String memid, String checkCode) {
    this.loginType = loginType;
    this.ownId = ownId;
    this.headUrl = headUrl;
    this.memid = memid;
    this.checkCode = checkCode;
  }
}
