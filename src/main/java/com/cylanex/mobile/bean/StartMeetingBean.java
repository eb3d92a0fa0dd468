/*
 * Serializable set of six boolean options, all given to the one constructor and each readable and
 * writable through is/set accessors.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;

public class StartMeetingBean implements Serializable {
  /**
   * The constructor assigns all six fields, so these initial values are replaced for every
   * constructed instance; they would only show through a constructor that left a field unassigned.
   */
  private boolean no_video = true;
  private boolean no_driving_mode = true;
  private boolean no_meeting_end_message = false;
  private boolean no_invite = true;
  private boolean no_audio = true;
  private boolean show_num = true;

  /**
   * Six booleans in a row are easy to misorder: the sequence is no_video, no_driving_mode,
   * no_meeting_end_message, no_invite, no_audio, show_num, and a swap compiles silently.
   */
  public StartMeetingBean(boolean no_video, boolean no_driving_mode, boolean no_meeting_end_message, boolean no_invite, boolean no_audio, boolean show_num) {
    this.no_video = no_video;
    this.no_driving_mode = no_driving_mode;
    this.no_meeting_end_message = no_meeting_end_message;
    this.no_invite = no_invite;
    this.no_audio = no_audio;
    this.show_num = show_num;
  }

  public boolean isNo_video() {
    return no_video;
  }

  public void setNo_video(boolean no_video) {
    this.no_video = no_video;
  }

  public boolean isNo_driving_mode() {
    return no_driving_mode;
  }

  public void setNo_driving_mode(boolean no_driving_mode) {
    this.no_driving_mode = no_driving_mode;
  }

  public boolean isNo_meeting_end_message() {
    return no_meeting_end_message;
  }

  public void setNo_meeting_end_message(boolean no_meeting_end_message) {
    this.no_meeting_end_message = no_meeting_end_message;
  }

  public boolean isNo_invite() {
    return no_invite;
  }

  public void setNo_invite(boolean no_invite) {
    this.no_invite = no_invite;
  }

  public boolean isNo_audio() {
    return no_audio;
  }

  public void setNo_audio(boolean no_audio) {
    this.no_audio = no_audio;
  }

  public boolean isShow_num() {
    return show_num;
  }

  public void setShow_num(boolean show_num) {
    this.show_num = show_num;
  }
}
