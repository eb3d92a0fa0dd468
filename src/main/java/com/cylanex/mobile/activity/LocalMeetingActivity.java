/*
 * Meeting screen built on the meeting SDK's MeetingActivity: it applies the saved language, goes
 * full screen with the screen kept on, and registers itself with EventBus and with the SDK's
 * meeting and in-meeting listeners. When the meeting status turns to in-meeting it starts
 * TCService and, for the host, a live stream configured in the cached MeetingCache; any other
 * status stops both. Questions posted on EventBus with command 101 for the current room reveal an
 * admin-panel button that opens a web dialog, using the host or attendee URL according to isAdmin.
 * onDestroy reverses the registrations and drops the cached meeting data.
 */
package com.cylanex.mobile.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cylanex.mobile.R;
import com.cylanex.mobile.application.MainApplication;
import com.cylanex.mobile.bean.InMeetingData;
import com.cylanex.mobile.bean.MeetingCache;
import com.cylanex.mobile.bean.QuestionBean;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.fragment.MeetingWebFragment;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.service.TCService;
import com.cylanex.mobile.utils.CommonUtil;
import com.zipow.videobox.confapp.RendererUnitInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * 此界面为会议的主界面
 */
public class LocalMeetingActivity extends MeetingActivity implements
		InMeetingServiceListener, View.OnSystemUiVisibilityChangeListener,
		MeetingServiceListener {

	private String TAG = LocalMeetingActivity.class.getSimpleName();

	private View meetingContent;
	private View tv_admin_panel;

	/**
	 * adminList and userList each gain one URL per matching question, and always together; a click
	 * reads only the last entry of one of them.
	 */
	private List<String> adminList = new ArrayList<String>();
	private List<String> userList = new ArrayList<String>();
	private InMeetingData inMeetingData;
	/**
	 * Set by onMeetingHostChanged and refreshed from the SDK on every received question; it
	 * chooses the URL and title in MyClickListener.
	 */
	boolean isAdmin = false;
	/**
	 * Tracks whether the most recent co-host change named the local user.
	 */
	boolean isCoAdmin = false;

	/**
	 * Static, so the timestamp is shared by all instances of this activity.
	 */
	private static long lastClickTime;
	private boolean barStatus = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resources are updated before super.onCreate, so anything the base class loads during its
		// own onCreate already sees the chosen locale.
		initLocal();
		super.onCreate(savedInstanceState);
		MyLog.v(TAG,"onCreate","");

		MainApplication.getInstance().addActivity(this);

		// EventBus throws if a subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initListener();
		hideSystemUI();


		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		// Reads the cached InMeetingData; if it is absent the field stays null and receiveQuestion
		// ignores every question.
		initData();

		// The service is also started on each in-meeting status change; starting a running service
		// again only delivers a new start request.
		startMyService();

	}

	public void initLocal() {
		Configuration conf = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();


		if (Preferences.getLanguage().equals("Cn")) {
			conf.locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			conf.locale = Locale.ENGLISH;
		}


		getResources().updateConfiguration(conf, dm);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		ACache.get(this).remove("InMeetingData");
		MyLog.v(TAG,"onDestroy","\u9000\u51fa\u4f1a\u8bae");
		stopMyService();
		// Removes any sticky QuestionBean still held by EventBus, so it is not kept past this
		// meeting.
		EventBus.getDefault().removeStickyEvent(QuestionBean.class);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Unregisters from both SDK services, pairing with initListener in onCreate.
		stopListener();

		super.onDestroy();
	}

	private void initView() {
		meetingContent = this.findViewById(R.id.meetingContent);
		tv_admin_panel = this.findViewById(R.id.tv_admin_panel);
		// The panel stays hidden until a question with command 101 arrives for this room.
		tv_admin_panel.setVisibility(View.GONE);




	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(0, 0);
	}



	/**
	 * Records the new bar state and re-applies the full-screen flags through hideSystemUI.
	 */
	private void ShowStatusBar(boolean show) {
		barStatus  = show;
		hideSystemUI();
	}

	private void hideSystemUI() {
		View decorView = getWindow().getDecorView();
		// With IMMERSIVE, not IMMERSIVE_STICKY, a user swipe brings the bars back and fires
		// onSystemUiVisibilityChange below.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		decorView.setSystemUiVisibility(uiOptions);

		// Registering this activity routes every visibility change to onSystemUiVisibilityChange.
		decorView.setOnSystemUiVisibilityChangeListener(this);
	}

	/**
	 * Reports clicks closer than 500 ms together: with lastClickTime 1000, a call at 1300 returns
	 * true and leaves it at 1000, while a call at 1600 returns false and stores 1600.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A second finger's touch toggles barStatus and then re-applies the full-screen flags.
		if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
			ShowStatusBar(!barStatus);
		}
		MyLog.v(TAG,"isInShareVideoScene","ok");
		return super.onTouchEvent(event);
	}

	private RendererUnitInfo createGLImageWaterMarkUnitInfo() {
		return new RendererUnitInfo(100, 100, 100, 100);
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Re-apply the full-screen flags whenever the system UI becomes visible again
		View decorView = getWindow().getDecorView();
		int uiOptions = decorView.getSystemUiVisibility();
		// Below or at Honeycomb nothing happens; between Honeycomb and KitKat the value 8 is
		// forced, and from KitKat on 0x1006 is forced.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			// The value is written only when it differs, so the change this write triggers does
			// not cause a repeated write.
			if (uiOptions != 8) {
				decorView.setSystemUiVisibility(8);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && uiOptions != 0x1006) {
			decorView.setSystemUiVisibility(0x1006);
		}
	}

	/**
	 * Starts the live stream when the cached meeting has live streaming configured.
	 */
	private void startLive() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		MeetingCache inMeetingCache = (MeetingCache)ACache.get(this).getAsObject("MeetingCache");

		// Without a cached MeetingCache no live stream is attempted.
		if(inMeetingCache==null){
			return;
		}

		int living = inMeetingCache.getLiving();
		String liveurl = inMeetingCache.getLiveurl();
		String livetoken = inMeetingCache.getLivetoken();
		String playurl = inMeetingCache.getPlayurl();

		// The stream starts only when living is non-zero and the push URL, token and play URL are
		// all non-empty.
		if(living!=0&&!liveurl.equals("")&&!livetoken.equals("")&&!playurl.equals("")){
			InMeetingLiveStreamController meetingLiveStreamController = zoomSDK
					.getInMeetingService().getInMeetingLiveStreamController();

			meetingLiveStreamController.startLiveStreamWithStreamingURL(liveurl,livetoken,playurl);
		}

	}

	/**
	 * Called for every status other than in-meeting, including statuses reported before the
	 * meeting connects.
	 */
	private void stopLive() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		InMeetingLiveStreamController meetingLiveStreamController = zoomSDK
				.getInMeetingService().getInMeetingLiveStreamController();
		meetingLiveStreamController.stopLiveStream();
	}


	@Override
	protected void onMeetingConnected() {
		MyLog.v(TAG,"onMeetingConnected","");

	}

	@Override
	public void onMeetingStatusChanged(MeetingStatus meetingStatus,
									   int errorCode, int internalErrorCode) {
		if(meetingStatus== MeetingStatus.MEETING_STATUS_INMEETING){
			// Only the host starts the live stream; every participant starts the service.
			if(ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost()){
				startLive();
			}
			startMyService();
		}else{
			stopLive();
			stopMyService();
		}
	}

	private void startMyService() {
		Intent service = new Intent(this, TCService.class);
		this.startService(service);
	}

	private void stopMyService() {
		Intent service = new Intent(this, TCService.class);
		this.stopService(service);
	}

	@Override
	public void onMeetingUserJoin(List<Long> userIds) {

	}

	@Override
	public void onMeetingUserLeave(List<Long> userIds) {


	}

	@Override
	public void onMeetingUserUpdated(long userId) {

	}


	@Override
	public void onMeetingHostChanged(long userId) {

		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		MyLog.v(TAG,"onMeetingHostChanged",String.valueOf(userId));

		// isAdmin ends up true only when the new host is the local user.
		if (zoomSDK.getInMeetingService().getMyUserID() == userId) {
			isAdmin = true;

		} else {
			isAdmin = false;
		}

		// Closes any open question dialog, since it was opened with the URL for the old role.
		closeFragment();

		MyLog.v(TAG,"onMeetingHostChanged",String.valueOf(userId)+"--"+zoomSDK.getInMeetingService().getMyUserID());
	}

	@Override
	public void onMicrophoneStatusError(
			InMeetingAudioController.MobileRTCMicrophoneError error) {

	}

	@Override
	protected void onStartShare() {
		super.onStartShare();
	}

	@Override
	protected void onStopShare() {
		super.onStopShare();
	}

	@Override
	public void onActiveSpeakerVideoUserChanged(long userId) {

	}

	@Override
	public void onActiveVideoUserChanged(long userId) {


	}

	@Override
	public void onHostAskUnMute(long userId) {

	}

	@Override
	public void onHostAskStartVideo(long userId) {

	}

	@Override
	public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler) {

	}

	@Override
	public void onChatMessageReceived(InMeetingChatMessage message) {

	}

	@Override
	public void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand) {

	}

	@Override
	public void onMeetingActiveVideo(long userId) {

	}

	@Override
	public void onSinkAllowAttendeeChatNotification(int privilege) {

	}

	@Override
	public void onUserAudioStatusChanged(long userId) {

	}

	@Override
	public void onUserAudioTypeChanged(long userId) {

	}

	@Override
	public void onUserNetworkQualityChanged(long userId) {

	}

	@Override
	public void onMeetingLeaveComplete(long result) {

	}

	@Override
	public void onSinkAttendeeChatPriviledgeChanged(int privilege) {

	}

	@Override
	public void onSilentModeChanged(boolean inSilentMode) {

	}

	@Override
	public void onFreeMeetingReminder(boolean isOrignalHost, boolean canUpgrade,
									  boolean isFirstGift) {

	}

	@Override
	public void onMeetingFail(int errorCode, int internalErrorCode) {

	}

	@Override
	public void onMeetingSecureKeyNotification(byte[] selfSecureKey) {

	}

	@Override
	public void onUserNameChanged(long userId, String userName) {

	}

	@Override
	public void onMyAudioSourceTypeChanged(int status) {

	}

	@Override
	public void onSpotlightVideoChanged(boolean on) {

	}

	@Override
	public void onUserVideoStatusChanged(long userId) {

	}

	@Override
	public void onMeetingCoHostChanged(long userId) {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		if (zoomSDK.getInMeetingService().getMyUserID() == userId) {
			isCoAdmin = true;
		} else {
			isCoAdmin = false;
		}
		MyLog.v(TAG,"onMeetingCoHostChanged",String.valueOf(userId)+"--"+zoomSDK.getInMeetingService().getMyUserID());
	}



	private void initListener() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		zoomSDK.getInMeetingService().addListener(this);
		zoomSDK.getMeetingService().addListener(this);
	}

	private void stopListener() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		zoomSDK.getInMeetingService().removeListener(this);
		zoomSDK.getMeetingService().removeListener(this);

	}

	private void initData() {
		inMeetingData = (InMeetingData) ACache.get(this).getAsObject("InMeetingData");
	}

	@Override
	public void onWebinarNeedRegister() {

	}

	@Override
	public void onJoinWebinarNeedUserNameAndEmail(
			InMeetingEventHandler handler) {


	}

	@Override
	public void onMeetingNeedPasswordOrDisplayName(boolean needPassword,
												   boolean needDisplayName, InMeetingEventHandler handler) {


	}

	/**
	 * Runs on the main thread. The room ids on both sides are normalized with formatMeetingId2
	 * before comparing, and any exception here is printed and swallowed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveQuestion(QuestionBean questionBean) {
		isAdmin = ZoomSDK.getInstance().getInMeetingService().isMeetingHost();
		try {

            if(questionBean.getQuestionid()!=null&&inMeetingData!=null){

                if (CommonUtil.formatMeetingId2(questionBean.getRoomid()).equals(CommonUtil.formatMeetingId2(inMeetingData.getRoomId()))) {
                    if (questionBean.getCmd() == 101) {
                        tv_admin_panel.setVisibility(View.VISIBLE);
                        // The host URL template takes the room id; the attendee template takes the
                        // question id, the room id prefixed with "c", the member id and the user
                        // name.
                        String adminUrl = String.format(getResources().getString(R.string.admin_question_url), CommonUtil.formatMeetingId2(inMeetingData.getRoomId()));
                        String userUrl = String.format(getResources().getString(R.string.question_url), questionBean.getQuestionid(), "c" + CommonUtil.formatMeetingId2(questionBean.getRoomid()), inMeetingData.getMemid(), inMeetingData.getName());
                        adminList.add(adminUrl);
                        userList.add(userUrl);
                        // A new listener replaces the previous one on each matching question; it
                        // reads the lists only when clicked.
                        tv_admin_panel.setOnClickListener(new MyClickListener());

                    }
                }
            }

        }catch (Exception e){

		    e.printStackTrace();
        }
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
                if (v.getId() == R.id.tv_admin_panel) {
                    // The panel becomes clickable only after both lists have an entry, so each
                    // holds at least one URL here, and the newest question wins.
                    String url = isAdmin ? adminList.get(adminList.size() - 1) : userList.get(userList.size() - 1);

                    String title = isAdmin ? getResources().getString(R.string.admin_question_title) : getResources().getString(R.string.client_question_title);
                    webPanel(url, title);
                }
            }catch (Exception e){
                e.printStackTrace();

            }
		}
	}

	public void webPanel(String url, String title) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Any dialog already showing under the "InMeetingWeb" tag is removed in the same
		// transaction, so at most one question dialog exists.
		Fragment prevFragment = getFragmentManager().findFragmentByTag("InMeetingWeb");

		if (prevFragment != null) {
			fragmentTransaction.remove(prevFragment);
		}
		fragmentTransaction.addToBackStack(null);
		// show commits the transaction, including the removal and back-stack entry above.
		MeetingWebFragment.getInstance(url, title).show(fragmentTransaction, "InMeetingWeb");
	}

	private void closeFragment() {
		Fragment prevFragment = getFragmentManager().findFragmentByTag("InMeetingWeb");
		// Only fragments shown by webPanel use this tag, and those are MeetingWebFragment dialogs.
		if (prevFragment != null) {
			((DialogFragment) prevFragment).dismiss();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_meeting;
	}

	@Override
	protected boolean isAlwaysFullScreen() {
		return false;
	}

	@Override
	protected boolean isSensorOrientationEnabled() {
		return false;
	}

	/**
	 * Back is swallowed: without the super call it does not close the meeting screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Object event) {
	}

}
