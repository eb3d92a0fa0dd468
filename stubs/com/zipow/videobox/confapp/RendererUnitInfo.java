package com.zipow.videobox.confapp;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public class RendererUnitInfo {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public RendererUnitInfo(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
