/*
 * Serializable bean whose only constructor takes all eight values, so every instance starts with
 * each field given; setters allow later changes.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

public class CreateBeanForNameChange implements Serializable {
  private String roomId;
  private String ownId;
  private String diplay_name;
  private String hostId;
  private String token;
  private String zak;
  /**
   * An int, so unlike the other fields it can never hold null.
   */
  private int invite;
  private String title;

  /**
   * Arguments are positional: roomId, ownId, diplay_name, hostId, token, zak, the int invite, then
   * title. The six leading Strings share a type, so two of them passed in the wrong order still
   * compile.
   */
  public CreateBeanForNameChange(String roomId, String ownId, String diplay_name, String hostId, String token, String zak,int invite,String title) {
    this.roomId = roomId;
    this.ownId = ownId;
    this.diplay_name = diplay_name;
    this.hostId = hostId;
    this.token = token;
    this.zak = zak;
    this.invite=invite;
    this.title=title;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getOwnId() {
    return ownId;
  }

  public void setOwnId(String ownId) {
    this.ownId = ownId;
  }

  public String getDiplay_name() {
    return diplay_name;
  }

  public void setDiplay_name(String diplay_name) {
    this.diplay_name = diplay_name;
  }

  public String getHostId() {
    return hostId;
  }

  public void setHostId(String hostId) {
    this.hostId = hostId;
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

  public int getInvite() {
    return invite;
  }

  public void setInvite(int invite) {
    this.invite = invite;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
