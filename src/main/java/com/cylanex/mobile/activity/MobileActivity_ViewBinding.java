/*
 * Connects MobileActivity's annotated fields and click handlers to its layout in the same way. The
 * constructor assigns ten view fields. It attaches nine debounced listeners that call startError,
 * switchLanguage, xufei, openSoft, systemSet, iv_refresh, privicy, create and join. Each
 * listener's view is stored in its own field so unbind can detach it. unbind nulls the fields,
 * removes the listeners and throws if called twice.
 */
package com.cylanex.mobile.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylanex.mobile.R;

public class MobileActivity_ViewBinding implements Unbinder {
  private MobileActivity target;

  private View view7f08012d;

  private View view7f0800c7;

  private View view7f080118;

  private View view7f0800ed;

  private View view7f0800d0;

  private View view7f0800dd;

  private View view7f0800f7;

  private View view7f0800b4;

  private View view7f0800aa;

  @UiThread
  public MobileActivity_ViewBinding(MobileActivity target) {
    // Looks views up from the window's decor view, so this must run after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileActivity_ViewBinding(final MobileActivity target, View source) {
    this.target = target;

    View view;
    // The logo view is bound twice: as the simpleDraweeView field and as the click target for
    // startError. The field name and the method name appear together in the lookup's failure
    // message.
    view = Utils.findRequiredView(source, R.id.logo, "field 'simpleDraweeView' and method 'startError'");
    target.simpleDraweeView = Utils.castView(view, R.id.logo, "field 'simpleDraweeView'", SimpleDraweeView.class);
    view7f08012d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startError();
      }
    });
    view = Utils.findRequiredView(source, R.id.language_tv, "field 'tv_language' and method 'switchLanguage'");
    target.tv_language = Utils.castView(view, R.id.language_tv, "field 'tv_language'", TextView.class);
    view7f0800c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLanguage();
      }
    });
    // R.id.main is cast to LinearLayout here, while the login binding casts the same id to
    // ConstraintLayout. Each cast is checked against the view found in its own activity's layout.
    target.constraint = Utils.findRequiredViewAsType(source, R.id.main, "field 'constraint'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_foot, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_xufei, "field 'tv_update' and method 'xufei'");
    target.tv_update = Utils.castView(view, R.id.tv_xufei, "field 'tv_update'", TextView.class);
    view7f080118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.xufei();
      }
    });
    // mTxtNo and account_tv are field-only bindings with no click handler, so they need no stored
    // view for unbind.
    target.mTxtNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'mTxtNo'", TextView.class);
    target.account_tv = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'account_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_meetingno, "field 'mEditMeetingNo' and method 'openSoft'");
    target.mEditMeetingNo = Utils.castView(view, R.id.edit_meetingno, "field 'mEditMeetingNo'", TextView.class);
    view7f0800ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSoft();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set, "field 'mBtnSet' and method 'systemSet'");
    target.mBtnSet = Utils.castView(view, R.id.btn_set, "field 'mBtnSet'", TextView.class);
    view7f0800d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.systemSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_refresh, "field 'mBtnRefresh' and method 'iv_refresh'");
    target.mBtnRefresh = Utils.castView(view, R.id.ib_refresh, "field 'mBtnRefresh'", TextView.class);
    view7f0800dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_refresh();
      }
    });
    // The privacy, start-meeting and take-part-in views are bound only for clicks. No activity
    // field references them, only the stored views here.
    view = Utils.findRequiredView(source, R.id.tv_privicy, "method 'privicy'");
    view7f0800f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_startmeeting, "method 'create'");
    view7f0800aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_takepartin, "method 'join'");
    view7f0800b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.join();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target and clears the field first, so a repeated call hits the IllegalStateException
    // instead of nulling the fields again.
    MobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleDraweeView = null;
    target.tv_language = null;
    target.constraint = null;
    target.recyclerView = null;
    target.tv_update = null;
    target.mTxtNo = null;
    target.account_tv = null;
    target.mEditMeetingNo = null;
    target.mBtnSet = null;
    target.mBtnRefresh = null;

    // Every view that received a listener in the constructor has it removed here. This drops the
    // listeners' captured reference to the activity.
    view7f08012d.setOnClickListener(null);
    view7f08012d = null;
    view7f0800c7.setOnClickListener(null);
    view7f0800c7 = null;
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
    view7f0800ed.setOnClickListener(null);
    view7f0800ed = null;
    view7f0800d0.setOnClickListener(null);
    view7f0800d0 = null;
    view7f0800dd.setOnClickListener(null);
    view7f0800dd = null;
    view7f0800f7.setOnClickListener(null);
    view7f0800f7 = null;
    view7f0800aa.setOnClickListener(null);
    view7f0800aa = null;
    view7f0800b4.setOnClickListener(null);
    view7f0800b4 = null;
  }
}
