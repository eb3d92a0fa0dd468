/*
 * Keeps a main-thread loop running from the first start until destroy. Every POLL_INTERVAL it
 * reads the cached "InMeetingData" and, if present, asks the conference server for that room's
 * questionnaire commands. Each question id in a reply is posted as a sticky QuestionBean only the
 * first time it is seen. onDestroy stops the loop and the handling of replies still in flight.
 */
package com.cylanex.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cylanex.mobile.SSL.OkHttpObejct;
import com.cylanex.mobile.bean.InMeetingData;
import com.cylanex.mobile.bean.QuestionBean;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.callback.RequestInterface;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Runs during a meeting: asks the conference server every few seconds for the questionnaire
 * commands of the meeting's room (the cached "InMeetingData") and posts each new one as a sticky
 * QuestionBean for the meeting screen.
 */
public class TCService extends Service {
    /**
     * Milliseconds: one request every 3 seconds while a room is cached.
     */
    static final long POLL_INTERVAL = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Question ids already posted, kept for the service's lifetime.
     */
    private final Set<String> seen = new HashSet<>();
    private RequestInterface requestInterface;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // The cache is read on every tick, so a room written later by MobileActivity is picked
            // up without a restart; with nothing cached the tick only reschedules.
            InMeetingData inMeetingData = (InMeetingData) ACache.get(TCService.this).getAsObject("InMeetingData");
            if (inMeetingData != null) {
                fetch(inMeetingData.getRoomId());
            }
            // Rescheduled whether or not a request went out, without waiting for the previous
            // reply.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        requestInterface = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(OkHttpObejct.getInstance().InitClient())
                .build()
                .create(RequestInterface.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this guard a repeated start would post poll again and run two loops at once.
        if (!running) {
            running = true;
            handler.post(poll);
        }
        // The system does not recreate the service if its process is killed.
        return START_NOT_STICKY;
    }

    private void fetch(String roomId) {
        String info = new Gson().toJson(Collections.singletonMap("roomid", roomId));
        requestInterface.getQuestion(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Replies arriving after onDestroy are dropped.
                        if (!running || response.body() == null) {
                            return;
                        }
                        try {
                            JSONArray commands = new JSONObject(response.body()).getJSONArray("data");
                            for (int i = 0; i < commands.length(); i++) {
                                JSONObject command = commands.getJSONObject(i);
                                String questionid = command.get("questionid").toString();
                                // add returns false for an id already seen: replies [q1, q2] then
                                // [q2, q3] post q1, q2 and q3 once each.
                                if (seen.add(questionid)) {
                                    // EventBus keeps only the latest sticky QuestionBean, so a
                                    // subscriber registering later gets just the last one posted.
                                    EventBus.getDefault().postSticky(new QuestionBean(command.get("roomid").toString(), questionid, command.getInt("cmd")));
                                }
                            }
                        } catch (Exception e) {
                            // A malformed entry ends this reply's loop; entries before it were
                            // already posted and stay in seen.
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored; the next tick sends a new request.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        running = false;
        // Removing the pending poll ends the loop, while running = false covers requests already
        // sent.
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
