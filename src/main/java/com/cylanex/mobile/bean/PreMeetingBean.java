/*
 * Serializable bean of a label name and int image, an int text size and color, a MeetingParam with
 * its boolean paramStatus, and a String param; all seven come through the constructor and each has
 * a setter.
 */
package com.cylanex.mobile.bean;

import com.cylanex.mobile.enumm.MeetingParam;

import java.io.Serializable;

/**
 * Serializing an instance also needs MeetingParam to be serializable, since it is held as a field.
 */
public class PreMeetingBean implements Serializable {
    private String lableName;
    private int lableImage;
    private int textSize;
    private int textColor;
    private String param;
    private MeetingParam meetingParam;
    private boolean paramStatus;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public int getLableImage() {
        return lableImage;
    }

    public void setLableImage(int lableImage) {
        this.lableImage = lableImage;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public MeetingParam getMeetingParam() {
        return meetingParam;
    }

    public void setMeetingParam(MeetingParam meetingParam) {
        this.meetingParam = meetingParam;
    }

    public boolean isParamStatus() {
        return paramStatus;
    }

    public void setParamStatus(boolean paramStatus) {
        this.paramStatus = paramStatus;
    }

    /**
     * Positional order: lableName, lableImage, meetingParam, paramStatus, textSize, textColor,
     * param. Three of these are ints, so new PreMeetingBean(n, img, p, true, 14, color, s) puts 14
     * in textSize, and exchanging the last two ints compiles while silently swapping size and
     * color.
     */
    public PreMeetingBean(String lableName, int lableImage, MeetingParam meetingParam, boolean paramStatus, int textSize, int textColor, String param) {
        this.lableName = lableName;
        this.lableImage = lableImage;
        this.meetingParam = meetingParam;
        this.paramStatus = paramStatus;
        this.textSize = textSize;
        this.textColor = textColor;
        this.param = param;
    }
}
