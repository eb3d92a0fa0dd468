/*
 * Serializable bean of six Strings and one int, filled only through setters because no constructor
 * is declared; each String starts null and time starts at 0.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a member makes instances serialized earlier fail to deserialize.
 */
public class CreateBean implements Serializable {
    private String Meetingno;
    private String Meetingid;
    private String Name;
    private String USER_ID;
    private String ZOOM_TOKEN;
    private String ZOOM_ACCESS_TOKEN;
    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    private int time;

    public String getMeetingno() {
        return Meetingno;
    }

    public void setMeetingno(String meetingno) {
        Meetingno = meetingno;
    }

    public String getMeetingid() {
        return Meetingid;
    }

    public void setMeetingid(String meetingid) {
        Meetingid = meetingid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
