/*
 * Serializable bean of eight Strings and two ints, created by the implicit no-argument constructor
 * and filled one setter at a time.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

/**
 * Nothing is required at construction, so any field a caller skips stays null, or 0 for status and
 * presenter; readers of an instance have to allow for that.
 */
public class JoinBean implements Serializable{
        /**
         * RoomId, MeetingId and Name begin with a capital while the other fields don't; the
         * accessors hide this, but code that looks fields up by name must use the exact spelling.
         */
        private String RoomId;
        private String MeetingId;
        private String Name;
        private String targetOwnId;
        /**
         * Primitive int, so an unset status cannot be told apart from an explicit 0; the same
         * holds for presenter.
         */
        private int status;
        private String joinid;
        private String token;
        private String zak;
        private String password;
        private int presenter;

        public String getRoomId() {
            return RoomId;
        }

        public void setRoomId(String roomId) {
            this.RoomId = roomId;
        }

        public String getMeetingId() {
            return MeetingId;
        }

        public void setMeetingId(String meetingId) {
            this.MeetingId = meetingId;
        }

        public String getName() {
            return Name;
        }
        public void setName(String name) {
            this.Name = name;
        }
        public String getTargetOwnId() {
            return targetOwnId;
        }

        public void setTargetOwnId(String targetOwnId) {
            this.targetOwnId = targetOwnId;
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

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getPresenter() {
            return presenter;
        }

        public void setPresenter(int presenter) {
            this.presenter = presenter;
        }
}
