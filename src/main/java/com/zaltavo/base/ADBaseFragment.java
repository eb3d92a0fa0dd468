/*
 * Serves as a base fragment that inflates a layout chosen from the subclass's simple name, adds a
 * hidden centred ProgressBar to the root FrameLayout and turns numeric message codes into error
 * sounds, toasts or subclass hooks through a shared Handler. On top of that sits an inner
 * AsyncTask that fetches text by GET or POST, optionally reads and writes a cache, and routes the
 * result to callback hooks. Lifecycle order matters: onCreate keeps the inflater, onCreateView
 * inflates, onActivityCreated builds the sound manager and progress bar, and onStart calls
 * onFragmentPrepareData.
 */
package com.zaltavo.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaltavo.activities.R;
import com.zaltavo.cache.ADCacheConfig;
import com.zaltavo.cache.ADCacheManager;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADSoundManager;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.utils.MD5;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ADBaseFragment extends Fragment {

	public onFragmentItemClickListener mFragmentItemCallback;
	public onFragmentClickListener mFragmentCallback;
	public onClickAction mActionCallback;
	public Resources mResources;

	/**
	 * Key under which onActivityCreated registers the error sound; the handler and onFailure play
	 * it by this key.
	 */
	public String SOUND_ERROR = "error";

	public Button mBtnTitleLeft;
	public Button mBtnTitleRight;
	public RelativeLayout mTitlePanel;
	public TextView mTxtTitle;

	public ProgressDialog mProgressDialog;
	public ProgressBar mProgressBar;
	/**
	 * Progress styles read by showAlert and hideAlert; any other value, including
	 * NO_PROGRESS_ALERT, shows nothing.
	 */
	public static final int NO_PROGRESS_ALERT = 0;
	public static final int SHOW_PGS_DIALOG = 1;
	public static final int SHOW_PGS_BAR = 2;
	
	/**
	 * Connection types for MyFragmentAsyncTask; any other value, such as the default 0, makes
	 * doInBackground send no request.
	 */
	public static final int CONNGET  = 1;
	public static final int CONNPOST = 2;
	
	private String mPackageName;
	private String mClassName;
	
	public LayoutInflater mLayoutInflater;
	public ADSoundManager mSoundManager;
	
	public interface onFragmentClickListener {
		public void onFragmentClick(Fragment from, Fragment to);
	}
	
	public interface onFragmentItemClickListener {
		public void onFragmentItemClick(Fragment from, Fragment to, Bundle bundle);
	}
	
	public interface onClickAction {
		public void onAction(int action);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The sound manager must exist before any handled message or onFailure plays SOUND_ERROR.
		mSoundManager = new ADSoundManager(getActivity());
		mSoundManager.addSound(SOUND_ERROR, R.raw.ad_crush);
		
		mProgressBar = new ProgressBar(getActivity());
		
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
				);
		layoutparams.gravity = Gravity.CENTER;
		mProgressBar.setLayoutParams(layoutparams);
		mProgressBar.setVisibility(View.INVISIBLE);
		
		// The subclass hook runs before the bar is attached and before mResources is assigned, so
		// mResources is still null inside it on first creation.
		onFragmentChildInit(savedInstanceState);
		// The cast requires the inflated layout root to be a FrameLayout; any other root type
		// throws ClassCastException.
		FrameLayout parent = (FrameLayout)getView();
		parent.addView(mProgressBar);
		mResources = getResources();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLayoutInflater = getActivity().getLayoutInflater();
		if(mLayoutInflater == null)
		{
			ADDebugger.LogDeb("error!  layoutinflater is null!");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPackageName = getActivity().getPackageName();
		mClassName = getClass().getSimpleName();
		// The layout name is the lower-cased class name without its "Fragment" suffix
		int end = mClassName.length() - "Fragment".length();
		// Example: "NewsListFragment" has length 16, so end is 8 and the lookup is "newslist" as a
		// layout; getIdentifier returns 0 when no resource has that name.
		int layout = getResources().getIdentifier(mClassName.toLowerCase(Locale.ENGLISH).substring(0, end), "layout", mPackageName);
		// With a null parent, the root's XML layout parameters are not turned into LayoutParams,
		// and the view is not attached to the container.
		return inflater.inflate(layout, null, false);
	}
	
	protected void onFragmentChildInit(Bundle savedInstanceState) {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Subclass cleanup runs after the view is torn down; the default only requests a garbage
		// collection.
		onFragmentChildDestroy();
	}
	
	protected void onFragmentChildDestroy() {
		System.gc();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Data preparation runs on every start, not only the first, so the hook runs again when
		// the fragment returns to view.
		onFragmentPrepareData();
	}
	
	protected void onFragmentPrepareData() {
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Valid only while the fragment has a view; before onCreateView returns or after
	 * onDestroyView, getView is null and this throws.
	 */
	public View findViewById(int resId) {
		return getView().findViewById(resId);
	}
	
	protected void onFragmentHandleMessage(Message msg) {
		
	}
	
	protected void onFragmentRefresh() {
		
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so handleMessage
	 * runs there.
	 */
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Most codes play the error sound and show a short toast; 10008 only plays the sound,
			// 10004 toasts silently, 10001 calls onFragmentRefresh, and unknown codes go to
			// onFragmentHandleMessage.
			switch (msg.what) {
			
			case 10002:
				mSoundManager.playSound(SOUND_ERROR);
				ADToastS("获取数据出错,请检查网络或重试!");
				break;
			case 10008:
				mSoundManager.playSound(SOUND_ERROR);
				break;
			case 10005:
				mSoundManager.playSound(SOUND_ERROR);
				ADToastS("暂无数据!");
				break;
			case 10009:
				mSoundManager.playSound(SOUND_ERROR);
				ADToastS("插入数据出错!");
				break;
				
			case 10010:
				mSoundManager.playSound(SOUND_ERROR);
				ADToastS("连接超时,请重试!");
				break;
				
			case 10004:
				ADToastS("操作成功!");
				break;

			case 10001:
				onFragmentRefresh();
				break;
				
			case 10003:
				mSoundManager.playSound(SOUND_ERROR);
				ADToastS("数据解析出错!");
				break;
				
			default:
				onFragmentHandleMessage(msg);
				break;
			}
		}
	};
	
	/**
	 * Lets task callbacks and subclasses raise UI feedback by code; for example, an empty task
	 * result sends 10002.
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what) );
	}
	
	public void setProgressDialog(ProgressDialog progressDialog) {
		mProgressDialog = progressDialog;
	}
	
	public synchronized void createDialog(String title, String msg,
			Context context, DialogInterface.OnClickListener positivebutton,
			DialogInterface.OnClickListener negativebutton) {

		// Any exception while building or showing is printed and swallowed, so the caller gets
		// neither a dialog nor an error.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(android.R.string.ok, positivebutton)
					.setNegativeButton(android.R.string.cancel, negativebutton);
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void createDialog(String msg,Context context) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			// Not cancelable and the OK listener is empty, so the only way out is pressing OK,
			// which just dismisses.
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void setTitleContent(String leftStr, View.OnClickListener leftListen, String title, String rightStr, View.OnClickListener rightListen) {
		// Requires the layout to contain ad_title_panel with both buttons and the title text. A
		// null label leaves that button at its layout visibility, and an empty title is treated
		// like null.
		mTitlePanel = (RelativeLayout)findViewById(R.id.ad_title_panel);
		mBtnTitleLeft = (Button)mTitlePanel.findViewById(R.id.ad_btn_title_left);
		mBtnTitleRight = (Button)mTitlePanel.findViewById(R.id.ad_btn_title_right);
		mTxtTitle = (TextView)mTitlePanel.findViewById(R.id.ad_txt_title);
		
		if(leftStr != null) {
			mBtnTitleLeft.setVisibility(View.VISIBLE);
			mBtnTitleLeft.setText(leftStr);
			mBtnTitleLeft.setOnClickListener(leftListen);
		}
		
		if(title != null && !title.equals("")) {
			mTxtTitle.setVisibility(View.VISIBLE);
			mTxtTitle.setText(title);
		}
		
		if(rightStr != null) {
			mBtnTitleRight.setVisibility(View.VISIBLE);
			mBtnTitleRight.setText(rightStr);
			mBtnTitleRight.setOnClickListener(rightListen);
		}
	}	
	
	public Button getTitleBtnLeft() {
		return mBtnTitleLeft;
	}
	
	public Button getTitleBtnRight() {
		return mBtnTitleRight;
	}
	
	public void setTitleBackgroundColor(int color) {
		// Before setTitleContent has run, the field is null; the NullPointerException is caught
		// and printed, and nothing changes. The three setters below behave the same way.
		try {mTitlePanel.setBackgroundColor(color);}
		catch(NullPointerException e) {e.printStackTrace();}
	}
	
	public void setTitleBackgroundDrawable(Drawable d) {
		try {mTitlePanel.setBackgroundDrawable(d);}
		catch(NullPointerException e) {e.printStackTrace();}
	}
	public void setLeftDrawable(Drawable d) {
		try {mBtnTitleLeft.setBackgroundDrawable(d);}
		catch(NullPointerException e) {e.printStackTrace();}
	}
	public void setRightDrawable(Drawable d) {
		try {mBtnTitleRight.setBackgroundDrawable(d);}
		catch(NullPointerException e) {e.printStackTrace();}
	}
	
	/**
	 * Flow: onPreExecute shows progress for the chosen style, doInBackground returns cached or
	 * fetched text, and onPostExecute hides progress and routes the text to the hooks. Being an
	 * inner class, it uses this fragment's handler, progress views and dialogs.
	 */
	public abstract class MyFragmentAsyncTask extends AsyncTask<String, Integer, String> {

		private int showProgressStyle = ADBaseFragment.SHOW_PGS_BAR;
		private int connectType = 0;
		private String queryString = "";
		/**
		 * Zero selects the ConnGet or ConnPost overload without an explicit timeout.
		 */
		private int timeOut = 0;
		private String cacheKey = null;
		private ADCacheConfig cacheconfig = null;
		

		/**
		 * Constructors without a query keep it as "", and only the four-argument cache constructor
		 * sets cacheKey, which is the only way a cache read happens.
		 */
		public MyFragmentAsyncTask(int type, ADCacheConfig config) {
			cacheconfig = config;
			connectType = type;
		}
		
		public MyFragmentAsyncTask(int type, String query, int style) {

			connectType = type;
			queryString = query;
			showProgressStyle = style;
		}

		public MyFragmentAsyncTask(int type, String query, int style, int timeout) {
			connectType = type;
			queryString = query;
			showProgressStyle = style;
			timeOut = timeout;
		}
		
		public MyFragmentAsyncTask(int type, String query, String cachekey, ADCacheConfig config) {
			connectType = type;
			queryString = query;
			cacheconfig = config;
			cacheKey = cachekey;
		}
		
		public MyFragmentAsyncTask(ADCacheConfig config) {
			cacheconfig = config;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showAlert(showProgressStyle);
		}

		@Override
		protected String doInBackground(String... params) {
			// A task cancelled before work starts skips the request and returns the marker
			// "canceled".
			if(isCancelled()) {
				return "canceled";
			}
            String data = null;
            // The cache is keyed by the MD5 of cacheKey; a non-null hit skips the network and is
            // returned directly.
            if(cacheKey != null) {
            	data = ADCacheManager.getCacheValue(MD5.MD5(cacheKey));
            }
            if(data == null) {
            	try
                {
                    if (connectType == CONNGET)
                    {
                    	if (timeOut == 0)
                            data = new ADUtils().ConnGet(params[0], queryString);
                        else
                            data = new ADUtils().ConnGet(params[0], queryString, timeOut);
                    }
                    else if (connectType == CONNPOST)
                    {
                    	if (timeOut == 0)
                            data = new ADUtils().ConnPost(params[0], queryString);
                        else
                            data = new ADUtils().ConnPost(params[0], queryString, timeOut);
                    }
                    // With a config, any non-timeout result is stored under the MD5 of the URL
                    // passed as params[0].
                    if(cacheconfig != null && data != null && !data.equals("timeout")) {
                    	ADCacheManager.addCache(MD5.MD5(params[0]), data, cacheconfig);
                    }
                    if (!(data.equals("timeout"))) {
                        // With both a cacheKey and a config, the result is also stored under the
                        // cacheKey hash, or under the URL hash when queryString is null. Example:
                        // cacheKey "news" writes MD5(url) and MD5("news"), and the next task with
                        // "news" reads the second.
                        if (cacheKey != null && cacheconfig != null) {
                        	if(queryString == null) {
                        		ADCacheManager.addCache(MD5.MD5(params[0]), data, cacheconfig);
                        	}
                        	else {
                        		ADCacheManager.addCache(MD5.MD5(cacheKey), data, cacheconfig);
                        	}
                        }
                    }
                    return data;
                }
                catch (Exception ex)
                {
                    // Any failure yields null, which onPostExecute treats as a network error.
                    ex.printStackTrace();
                    return null;
                }
            }
            return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideAlert(showProgressStyle);
			ADDebugger.LogInfo("Result--" + result);
			// Checks run in order: null or empty sends 10002 and calls onNetworkError, then come
			// the "canceled", "timeout" and "filenotfound" markers, and only then parsing.
			if (result == null || "".equals(result)) {
				sendMessage(10002);
				onNetworkError();
			}
			else if (result.equals("canceled")) {
				ADDebugger.LogInfo("Task was canceled!!");
			}
			else if(result.equals("timeout"))
			{
				onTimeoutError();
			}
			else if(result.equals("filenotfound"))
			{
				onFileNotFoundError();
			}
			else 
			{
				Map<?, ?> resultmap = new HashMap<String, String>();
				// Only text wrapped in braces is parsed. A body without a "data" key first goes to
				// the string hook and is still parsed afterwards, so two hooks can fire for one
				// result.
				if (result.startsWith("{") && result.endsWith("}")) {
					if(!(result.contains("\"data\""))) {
						onOtherDataProcess(result);
					}
					resultmap = ADUtils.bindDataToModel(result);
					if(resultmap != null) {
						// String.valueOf turns a missing code into "null", which goes to
						// onFailure. Only the exact strings "1" and "error" pick the success and
						// map hooks.
						String code = String.valueOf(resultmap.get("code"));
						if(code.equals("1"))
						{
							onSuccess(resultmap);
						}
						else if(code.equals("error"))
						{
							onOtherDataProcess(resultmap);
						}
						else
						{
							onFailure(resultmap);
						}
					}
					else {
						onOtherDataProcess(result);
					}
				}
				else {
					// For non-JSON text, "false" calls onNetworkError then sends 10002; any other
					// text sends 10002 and then goes to the string hook.
					if(result.equals("false")) {
						onNetworkError();
						sendMessage(10002);
					}else {
						sendMessage(10002);
						onOtherDataProcess(result);	
					}
				}
			}
			// Runs after every branch above, including the marker and error cases.
			doFinilly();
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		protected abstract void onSuccess(Map<?, ?> resultmap);
		
		/**
		 * Default failure handling plays the error sound and shows a dialog with the server's
		 * "msg" value, or fixed text when it is absent.
		 */
		protected void onFailure(Map<?, ?> resultmap) {
			mSoundManager.playSound(SOUND_ERROR);
			if(resultmap.get("msg") != null) {
				createDialog(resultmap.get("msg").toString(), getActivity());
			}
			else {
				createDialog("未知的异常,请保证网络通畅", getActivity());
			}
			
		}
		
		protected void onOtherDataProcess(Map<?, ?> resultmap) {
		}
		
		protected void onOtherDataProcess(String result) {
		}
		
		protected void onNetworkError() {
		}
		
		protected void onTimeoutError() {
		}
		
		protected void onFileNotFoundError() {
		}
		
		protected void doFinilly() {
		}

	}
	
	/**
	 * The dialog style needs a dialog supplied through setProgressDialog. isShown also checks
	 * ancestor visibility, so the bar is made visible whenever it or a parent is hidden.
	 */
	private void showAlert(int style){  
        switch (style) {  
        case SHOW_PGS_DIALOG:  
        	if (mProgressDialog != null && !mProgressDialog.isShowing()) {  
				mProgressDialog.show();  
			}  
            break;  
        case SHOW_PGS_BAR:  
        	if (mProgressBar != null && !mProgressBar.isShown()) {
        		mProgressBar.setVisibility(View.VISIBLE);
        	}
            break;  
        default:  
            break;  
        }  
    }  
      
    private void hideAlert(int style) {  
        switch (style) {  
        case SHOW_PGS_DIALOG:  
        	if (mProgressDialog != null && mProgressDialog.isShowing()) {  
				mProgressDialog.dismiss();  
			}  
            break; 
        case SHOW_PGS_BAR:  
        	// If an ancestor is hidden, isShown is false and the bar keeps whatever visibility it
        	// had.
        	if (mProgressBar != null && mProgressBar.isShown()) {
        		mProgressBar.setVisibility(View.GONE);
        	}
            break;  
        default:  
            break;  
        }  
    }
    
    public void ADToastS(String content) {
    	Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }
    
    public void ADToastL(String content) {
    	Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
    }
    
    public void cancelTask(MyFragmentAsyncTask task) {
    	// Only a RUNNING task is cancelled, with interruption allowed; PENDING and FINISHED tasks
    	// are left alone.
    	if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
    }

}
