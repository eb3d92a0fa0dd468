package us.zoom.sdk;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public class InMeetingLiveStreamController {
    private String streamingUrl;

    public int startLiveStreamWithStreamingURL(String streamingUrl, String streamingKey, String broadcastUrl) {
        this.streamingUrl = streamingUrl;
        return 0;
    }

    public int stopLiveStream() {
        streamingUrl = null;
        return 0;
    }

    /** The URL being streamed to, or null when no live stream runs. */
    public String getStreamingUrl() {
        return streamingUrl;
    }
}
