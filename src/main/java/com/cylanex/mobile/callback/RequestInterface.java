package com.cylanex.mobile.callback;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The servers' calls, one method each; every reply comes back as plain text (scalars converter).
 * The conference server's paths are the ones the modules name in their analytics reports.
 */
public interface RequestInterface {
    @POST("/terminalConference")
    Call<String> joinMeetingByNumber(@Body RequestBody body);

    @GET("/mobileRefresh")
    Call<String> getMobileUpgradeInfo();

    @POST("/mobile/connectService")
    Call<String> getLawyerNo(@Body RequestBody body);

    @POST("/changeappname")
    Call<String> changeAppName(@Body RequestBody body);

    @POST("/getMeetingNum")
    Call<String> getNewMeetingNo(@Body RequestBody body);

    @POST("/yhthostmeeting")
    Call<String> yhthostmeeting(@Body RequestBody body);

    @POST("/process/announce")
    Call<String> getAnnount(@Body RequestBody body);

    @POST("/process/userInfo")
    Call<String> getLoginUser(@Body RequestBody body);

    @POST("/changeownid")
    Call<String> changeOwnId(@Body RequestBody body);

    @POST("/position")
    Call<String> sendLocation(@Body RequestBody body);

    @POST("/switchMeeting")
    Call<String> sendSwitchCmd(@Body RequestBody body);

    @POST("/onemeetingpay")
    Call<String> sendPrePayId(@Body RequestBody body);

    @POST("/process/verification")
    Call<String> sendSms(@Body RequestBody body);

    @POST("/process/check")
    Call<String> verifySms(@Body RequestBody body);

    @POST("/process/login")
    Call<String> verifyNormalLogin(@Body RequestBody body);

    @POST("/mobile/analyse")
    Call<String> sendAnalyse(@Body RequestBody body);

    @POST("/mobile/question")
    Call<String> getQuestion(@Body RequestBody body);

    /** ip-api.com: this device's approximate place. */
    @GET("/json")
    Call<String> getLocation();

    /** WeChat sign-in: the access token for an auth code. */
    @GET("/sns/oauth2/access_token")
    Call<String> getAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    /** WeChat sign-in: the user's nickname and head image for a token. */
    @GET("/sns/userinfo")
    Call<String> getWeUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);

    /** WeChat sign-in: registers (or finds) the app account of a WeChat user. */
    @POST("/sns/register")
    Call<String> getWeRegis(@Body RequestBody body);
}
