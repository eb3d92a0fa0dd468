/*
 * Serializable bean that takes all nine values in its one constructor, so there is no no-argument
 * way to create it; each field has a getter and setter.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

public class JoinBeanForNameChange implements Serializable {
  private String result;
  private String my_ownId;
  private String name;
  private String targetOwnId;
  private String title;
  /**
   * Always supplied by the constructor, and as an int it cannot be null, unlike the String fields.
   */
  private int status;
  private String joinid;
  private String token;
  private String zak;

  /**
   * Order is result, my_ownId, name, targetOwnId, title, the int status, then joinid, token and
   * zak; with eight String slots, a swap such as title passed where name belongs still compiles.
   */
  public JoinBeanForNameChange(String result, String my_ownId, String name, String targetOwnId, String title, int status, String joinid, String token, String zak) {
    this.result = result;
    this.my_ownId = my_ownId;
    this.name = name;
    this.targetOwnId = targetOwnId;
    this.title = title;
    this.status = status;
    this.joinid = joinid;
    this.token = token;
    this.zak = zak;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getMy_ownId() {
    return my_ownId;
  }

  public void setMy_ownId(String my_ownId) {
    this.my_ownId = my_ownId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTargetOwnId() {
    return targetOwnId;
  }

  public void setTargetOwnId(String targetOwnId) {
    this.targetOwnId = targetOwnId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getJoinid() {
    return joinid;
  }

  public void setJoinid(String joinid) {
    this.joinid = joinid;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getZak() {
    return zak;
  }

  public void setZak(String zak) {
    this.zak = zak;
  }
}
