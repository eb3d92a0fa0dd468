package com.cylanex.mobile.bean;

/**
 * One footer entry: its label, icon, the action type it stands for and that action's parameter.
 */
public class ImageText {
    private final String text;
    private final int image;
    private final int type;
    private final String param;

    public ImageText(String text, int image, int type, String param) {
        this.text = text;
        this.image = image;
        this.type = type;
        this.param = param;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getParam() {
        return param;
    }
}
