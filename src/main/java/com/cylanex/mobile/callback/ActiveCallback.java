package com.cylanex.mobile.callback;

/**
 * The meeting details of a host reply; the modules pass status, time, zak, hostId, token, ownId,
 * diplay_name, roomId, look_way, password, head, invite, living, liveurl, livetoken, playurl.
 */
public interface ActiveCallback {
    void receiveActiveStatus(int status, int time, String zak, String hostId, String token,
                             String ownId, String displayName, String roomId, int lookWay, String password,
                             String head, int invite, int living, String liveurl, String livetoken, String playurl);
}
