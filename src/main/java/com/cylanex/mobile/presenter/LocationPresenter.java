/*
 * Fetches the device location through LocationModule and forwards it to the server for the given
 * ownId. getLocation parses lat and lon from the success payload and calls sendLocation, whose
 * callback ignores every outcome; timeouts and doFinally are left empty in both.
 */
package com.cylanex.mobile.presenter;

import android.content.Context;

import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.module.LocationModule;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置信息
 */

public class LocationPresenter extends BasePresenter {
    private String TAG = LocationPresenter.class.getSimpleName();
    Context context = null;
    private LocationModule model;
    public LocationPresenter(Context context)
    {
        super();
        WeakReference<Context> contextWeakRef = new WeakReference<>(context);
        this.context = contextWeakRef.get();
        // One module is created per presenter and used by both getLocation and sendLocation.
        model = new LocationModule(this.context);
    }
    /**
     * 获取位置信息
     */
    public void getLocation(final String ownId){
        model.getLocation(new IResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // data.toString() must be a JSON object holding lat and lon; a missing key
                    // throws JSONException, which is only printed, so nothing is sent.
                    JSONObject object = new JSONObject(data.toString());
                    String lat = object.get("lat").toString();
                    String lon = object.get("lon").toString();
                    // Longitude goes before latitude, matching the parameter order of
                    // sendLocation.
                    sendLocation(ownId,lon,lat);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void doFinally(String error) {

            }

            @Override
            public void onFailure(String error) {
                // Failures are only logged; no retry is made and nothing is sent.
                MyLog.v(TAG,"onFailure",error);
            }

            @Override
            public void onExtraError(String error) {
                MyLog.v(TAG,"onExtraError",error);
            }
        });
    }

    /**
     * 发送位置
     * @param ownId
     * @param lon
     * @param lat
     */
    public void sendLocation(String ownId,String lon,String lat){
        // The callback comes first and ownId, lon and lat follow; every result is discarded, so a
        // failed upload goes unnoticed by the caller.
        model.sendLocal(new IResultCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void doFinally(String error) {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onExtraError(String error) {

            }
        },ownId,lon,lat);
    }
}
