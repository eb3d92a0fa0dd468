/*
 * Serializable bean of two String ids and an int cmd, all supplied by the constructor and each
 * settable afterwards.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    private String roomid;
    private String questionid;
    private int cmd;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Order is roomid, questionid, cmd; the two Strings can be swapped without a compile error.
     */
    public QuestionBean(String roomid, String questionid, int cmd) {
        this.roomid = roomid;
        this.questionid = questionid;
        this.cmd = cmd;
    }
}
