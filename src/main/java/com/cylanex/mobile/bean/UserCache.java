/*
 * Serializable bean of six Strings and two ints, STATUS and TIME, all set by its one
 * eight-argument constructor and each with a getter and setter.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

public class UserCache implements Serializable{
    /**
     * Field names mix capitals (OwnID, STATUS, TIME, DISPLAY_NAME, Memid) with lower-case ones;
     * accessors hide this, but anything that looks fields up by name must match the exact
     * spelling.
     */
    private String OwnID;
    private int STATUS;
    private int TIME;
    private String DISPLAY_NAME;
    private String Memid;
    private String activity_name;
    private String order_time;
    private String password;

  public String getActivity_name() {
    return activity_name;
  }

  public void setActivity_name(String activity_name) {
    this.activity_name = activity_name;
  }

  public String getOrder_time() {
    return order_time;
  }

  public void setOrder_time(String order_time) {
    this.order_time = order_time;
  }

  public String getOwnID() {
    return OwnID;
  }

  public void setOwnID(String ownID) {
    OwnID = ownID;
  }

  public int getSTATUS() {
    return STATUS;
  }

  public void setSTATUS(int STATUS) {
    this.STATUS = STATUS;
  }

  public int getTIME() {
    return TIME;
  }

  public void setTIME(int TIME) {
    this.TIME = TIME;
  }

  public String getDISPLAY_NAME() {
    return DISPLAY_NAME;
  }

  public String getMemid() {
    return Memid;
  }

  public void setMemid(String memid) {
    Memid = memid;
  }

  public void setDISPLAY_NAME(String DISPLAY_NAME) {
      this.DISPLAY_NAME = DISPLAY_NAME;
  }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

  /**
   * Order: ownID, STATUS, TIME, DISPLAY_NAME, memid, activity_name, order_time, password. STATUS
   * and TIME are adjacent ints, so new UserCache(id, 1, 30, …) sets STATUS 1 and TIME 30, and
   * exchanging them still compiles.
   */
  public UserCache(String ownID, int STATUS, int TIME, String DISPLAY_NAME, String memid, String activity_name, String order_time, String password) {
    OwnID = ownID;
    this.STATUS = STATUS;
    this.TIME = TIME;
    this.DISPLAY_NAME = DISPLAY_NAME;
    Memid = memid;
    this.activity_name = activity_name;
    this.order_time = order_time;
    this.password = password;
  }
}
