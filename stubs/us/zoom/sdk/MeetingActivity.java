package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public abstract class MeetingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ZoomSDK.getInstance().getMeetingService().onMeetingActivityCreated(this);
    }

    protected void onMeetingConnected() {
    }

    protected void onStartShare() {
    }

    protected void onStopShare() {
    }

    protected abstract int getLayout();

    protected boolean isAlwaysFullScreen() {
        return true;
    }

    protected boolean isSensorOrientationEnabled() {
        return true;
    }
}
