/*
 * Serializable bean of fifteen values, mostly Strings with invite and living as ints, set all at
 * once by its only constructor and each exposed through a getter and setter.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the stream identifier comes from the class structure, so any
 * change to its members stops instances serialized before the change from being read.
 */
public class MeetingCache implements Serializable{
  private String USER_ID;
  private String ZOOM_TOKEN;
  private String ZOOM_ACCESS_TOKEN;
  private String ownId;
  private String localmeetingname;
  private String password;
  /**
   * status and time are held as text here, so comparing them as numbers requires parsing first.
   */
  private String status;
  private String time;
  private String head;
  private int invite;
  private String roomId;
  private int living;
  private String liveurl;
  private String livetoken;
  private String playurl;

  /**
   * Fifteen positional arguments: USER_ID and the two token Strings, ownId, localmeetingname,
   * password, status, time, head, the int invite, roomId, the int living, liveurl, livetoken,
   * playurl. Only the two ints are checked against their slots; any two Strings, e.g. liveurl and
   * playurl, can be swapped without a compile error.
   */
  public MeetingCache(String USER_ID, String ZOOM_TOKEN, String ZOOM_ACCESS_TOKEN, String ownId, String localmeetingname, String password, String status, String time,String head,int invite,String roomId,int living,String liveurl,String livetoken,String playurl) {
    this.USER_ID = USER_ID;
    this.ZOOM_TOKEN = ZOOM_TOKEN;
    this.ZOOM_ACCESS_TOKEN = ZOOM_ACCESS_TOKEN;
    this.ownId = ownId;
    this.localmeetingname = localmeetingname;
    this.password = password;
    this.status = status;
    this.time = time;
    this.head = head;
    this.invite=invite;
    this.roomId=roomId;
    this.living=living;
    this.liveurl=liveurl;
    this.livetoken=livetoken;
    this.playurl=playurl;
  }

  public String getUSER_ID() {
    return USER_ID;
  }

  public void setUSER_ID(String USER_ID) {
    this.USER_ID = USER_ID;
  }

  public String getZOOM_TOKEN() {
    return ZOOM_TOKEN;
  }

  public void setZOOM_TOKEN(String ZOOM_TOKEN) {
    this.ZOOM_TOKEN = ZOOM_TOKEN;
  }

  public String getZOOM_ACCESS_TOKEN() {
    return ZOOM_ACCESS_TOKEN;
  }

  public void setZOOM_ACCESS_TOKEN(String ZOOM_ACCESS_TOKEN) {
    this.ZOOM_ACCESS_TOKEN = ZOOM_ACCESS_TOKEN;
  }

  public String getOwnId() {
    return ownId;
  }

  public void setOwnId(String ownId) {
    this.ownId = ownId;
  }

  public String getLocalmeetingname() {
    return localmeetingname;
  }

  public void setLocalmeetingname(String localmeetingname) {
    this.localmeetingname = localmeetingname;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getHead() {
    return head;
  }

  public void setHead(String head) {
    this.head = head;
  }

  public int getInvite() {
    return invite;
  }

  public void setInvite(int invite) {
    this.invite = invite;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public int getLiving() {
    return living;
  }

  public void setLiving(int living) {
    this.living = living;
  }

  public String getLiveurl() {
    return liveurl;
  }

  public void setLiveurl(String liveurl) {
    this.liveurl = liveurl;
  }

  public String getLivetoken() {
    return livetoken;
  }

  public void setLivetoken(String livetoken) {
    this.livetoken = livetoken;
  }

  public String getPlayurl() {
    return playurl;
  }

  public void setPlayurl(String playurl) {
    this.playurl = playurl;
  }
}
