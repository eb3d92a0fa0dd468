/*
 * Crash screen started by CustomActivityOnCrash: it applies the saved language, shows the stack
 * trace carried in the launching intent, and lets the user toggle that trace. The exit button
 * posts cleanRunnable, which wipes the app's cache, data and external files, then cleans the MAC
 * database and closes the screen. If the intent carries no crash config, the activity finishes
 * right after creation.
 */
package com.cylanex.mobile.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.cylanex.mobile.R;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.utils.CommonUtil;
import com.cylanex.mobile.utils.MAC;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ErrorActivity extends AppCompatActivity {
	private String TAG = ErrorActivity.class.getSimpleName();
	@BindView(R.id.tv_content)
    public TextView tv_content;
	@BindView(R.id.tv_error)
    public TextView tv_error;

	private Handler writeHandle = new Handler();

	/**
	 * Passed as the protect list to both deleteFolderFile calls in cleanRunnable.
	 */
	public List<String> protectFolder = new ArrayList<String>() {{
		add("databases");
	}};


	@OnClick(R.id.btn_error)
	public void exit() {
		stopSelf();
	}

	@OnClick(R.id.iv_detail)
	public void seeDetail() {
		boolean isShow = tv_error.getVisibility()==View.VISIBLE;
		tv_error.setVisibility(isShow?View.GONE:View.VISIBLE);

	}

	private void stopSelf() {
	     // The cleanup runs as a posted message, so onDestroy can drop it with
	     // removeCallbacksAndMessages if the activity goes away first.
	     writeHandle.post(cleanRunnable);
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);

		  // The locale must be set before setContentView, so the inflated layout's strings come
		  // out in the chosen language.
		  initLocal();
		  setContentView(R.layout.activity_error);
		  ButterKnife.bind(this);
		  tv_error.setText(CustomActivityOnCrash.getStackTraceFromIntent(getIntent()));
		  tv_error.setMovementMethod(ScrollingMovementMethod.getInstance());

		// With no config the activity was not opened by the crash library as expected, so it
		// closes at once; the trace text has already been set by then.
		if (CustomActivityOnCrash.getConfigFromIntent(getIntent()) == null) {
		  finish();
		  return;
		}
	  }
	
	
	  @Override
	  protected void onDestroy() {
		  writeHandle.removeCallbacksAndMessages(null);
	    super.onDestroy();
	  }

	private Runnable cleanRunnable=new Runnable() {
		@Override
		public void run() {
			ACache.get(ErrorActivity.this).clear();
			// The parent of the cache directory is the app's private data root, so the delete
			// below reaches its sibling folders as well.
			File dataRoot = getCacheDir().getParentFile();
			// Without mounted external storage there is no external cache dir and no external tree.
			File externalCacheDir = getExternalCacheDir();
			File appRoot = externalCacheDir == null ? null : externalCacheDir.getParentFile();
			CommonUtil.deleteFolderFile(dataRoot.getAbsolutePath(),protectFolder,true);
			// Both trees use the same protect list, so a "databases" folder gets the same
			// treatment internally and externally.
			if (appRoot != null) CommonUtil.deleteFolderFile(appRoot.getAbsolutePath(),protectFolder,true);
            MAC.getInstance(ErrorActivity.this).cleanDB();
			finish();
		}
	};

	/**
	 * Only the exact value "Cn" selects simplified Chinese; any other saved value falls back to
	 * English.
	 */
	public void initLocal() {
		Configuration conf = getResources().getConfiguration();
		//DisplayMetrics 描述了显示信息 例如：尺寸、密度 以及显示的字体缩放等信息。
		DisplayMetrics dm = getResources().getDisplayMetrics();


			//设置为中文
			if (Preferences.getLanguage().equals("Cn")) {
				conf.locale = Locale.SIMPLIFIED_CHINESE;
			} else {
				//设置为英文
				conf.locale = Locale.ENGLISH;
			}


		getResources().updateConfiguration(conf, dm);
	}


}
