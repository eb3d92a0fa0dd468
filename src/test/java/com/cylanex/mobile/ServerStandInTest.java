/*
 * Checks two MeetingModule calls against the server that StandIns starts. A device asking twice
 * for a new meeting number must get the same ownid both times, and a second device must get a
 * different one. Joining a number the server doesn't hold must answer code "1" with a message that
 * names that number.
 */
package com.cylanex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylanex.mobile.module.MeetingModule;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ServerStandInTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void aDeviceGetsItsOwnNumberTheSameEachTime() throws Exception {
        MeetingModule module = new MeetingModule(RuntimeEnvironment.getApplication());
        Replies first = new Replies();
        // All three requests are sent before any answer is awaited.
        module.getNewMeetingNo(first, "DEVICE-A", "DEVICE-A");
        Replies again = new Replies();
        module.getNewMeetingNo(again, "DEVICE-A", "DEVICE-A");
        Replies other = new Replies();
        module.getNewMeetingNo(other, "DEVICE-B", "DEVICE-B");

        // answer() puts "ok:" before the data; substring(3) drops it so the rest parses as JSON
        // and its ownid can be read.
        String number = new JSONObject(first.answer().substring(3)).getString("ownid");
        assertEquals(number, new JSONObject(again.answer().substring(3)).getString("ownid"));
        assertTrue(!number.equals(new JSONObject(other.answer().substring(3)).getString("ownid")));
    }

    @Test
    public void joiningAnUnknownNumberAnswersAMessage() throws Exception {
        Replies join = new Replies();
        new MeetingModule(RuntimeEnvironment.getApplication()).getJoinMeetingRequest(join, "DEVICE-A", "123456789", "6200000001");

        JSONObject reply = new JSONObject(join.answer().substring(3));
        assertEquals("1", reply.getString("code"));
        assertTrue(reply.getString("msg").contains("123456789"));
    }
}
