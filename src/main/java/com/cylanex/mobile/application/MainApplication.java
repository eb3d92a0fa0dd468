/*
 * Sets up the process before any screen opens. attachBaseContext installs MultiDex. onCreate
 * stores the instance, applies the saved language, starts Fresco and has CustomActivityOnCrash
 * show crashes in ErrorActivity with details and no restart button. A static list of activities
 * lets any caller finish all of them, or those whose name matches.
 */
package com.cylanex.mobile.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.cylanex.mobile.R;
import com.cylanex.mobile.activity.ErrorActivity;
import com.cylanex.mobile.language.Preferences;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MainApplication extends Application {
  private static MainApplication mInstance;
  /**
   * Static, so the list is shared by every caller; addActivity keeps it to one entry per class
   * name.
   */
  private static List<Activity> activityList = new LinkedList<Activity>();
  private String TAG = MainApplication.class.getSimpleName();

  @Override
  public void onCreate () {
    super.onCreate();
    mInstance = this;
    // Runs before any activity is created, so screens load their resources in the chosen locale.
    initLanguage();
    Fresco.initialize(this);
    //截留错误并处理
    CaocConfig.Builder.create ()
        .backgroundMode (CaocConfig.BACKGROUND_MODE_SILENT)
        .enabled (true)
        .showErrorDetails (true)
        .showRestartButton (false)
        .logErrorOnRestart (false)
        .trackActivities (true)
        .minTimeBetweenCrashesMs (3000)
        .errorDrawable (R.drawable.error_exception)
        .errorActivity (ErrorActivity.class)
        .eventListener (null)
        .apply ();
  }

  @Override
  protected void attachBaseContext (Context base) {
    super.attachBaseContext(base);
    // MultiDex must be installed here, before onCreate, so classes in secondary dex files can be
    // loaded by the rest of startup.
    MultiDex.install(base);
  }

  public static MainApplication getInstance () {
    return mInstance;
  }

  /**
   * Null or empty stored value gives Chinese and writes "Cn" back so later reads find a value;
   * exactly "Cn" gives Chinese; anything else, e.g. "En" or even "cn", gives English because
   * equals is case-sensitive.
   */
  private void initLanguage () {
    Preferences.init(this);
    if (TextUtils.isEmpty(Preferences.getLanguage())) {
      set(false);
      Preferences.setLanguage("Cn");
    } else {
      if (Preferences.getLanguage().equals("Cn")) {
        set(false);
      } else {
        set(true);
      }
    }
  }

  public void set (boolean isEn) {
    Configuration configuration = getResources().getConfiguration();//获取设置对象
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics(); //获取屏幕参数：分辨率
    if (isEn) {
      configuration.locale = Locale.ENGLISH; //英文语言
    } else {
      configuration.locale = Locale.SIMPLIFIED_CHINESE; //中文语言
    }
    getResources().updateConfiguration(configuration, displayMetrics); //语言更换生效的代码
  }

  /**
   * 向Activity列表中添加Activity
   */
  public void addActivity (Activity aty) {
    // Duplicates are judged by class name, so a second instance of the same class is not added and
    // removeAllActivity or closeActivity will not finish it.
    if (!isActivityExist(aty.getClass().getName())) {
      activityList.add(aty);
    }

  }

  public void removeActivity (Activity aty) {
    activityList.remove(aty);
  }

  /**
   * 结束所有Activity
   */
  public void removeAllActivity () {
    // Finishing happens inside the loop and clearing after it; removing entries while the for-each
    // runs would throw ConcurrentModificationException.
    for (Activity activity : activityList) {
      activity.finish();
    }
    activityList.clear();
  }

  public boolean isActivityExist (String clazz) {
    for (Activity ac : activityList) {
      if (ac.getClass().getName().equals(clazz)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches a substring of getLocalClassName, unlike the full-name check in isActivityExist, so
   * "Main" closes every tracked activity whose local name contains it; iterator.remove is what
   * allows deleting while looping.
   */
  public void closeActivity (String name) {
    Iterator<Activity> iterator = activityList.iterator();
    while (iterator.hasNext()) {
      Activity ac = iterator.next();
      if (ac.getLocalClassName().contains(name)) {
        ac.finish();
        iterator.remove();
      }
    }
  }

  /**
   * Returns the static list itself, so changes made through it alter what the other tracking
   * methods see.
   */
  public List<Activity> getActivity () {
    return activityList;
  }
}
