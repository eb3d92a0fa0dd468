package com.cylanex.mobile.bean;

import java.io.Serializable;

/**
 * The meeting this device is entering: its room, the member's id and display name.
 */
public class InMeetingData implements Serializable {
    private final String roomId;
    private final String memid;
    private final String name;

    public InMeetingData(String roomId, String memid, String name) {
        this.roomId = roomId;
        this.memid = memid;
        this.name = name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMemid() {
        return memid;
    }

    public String getName() {
        return name;
    }
}
