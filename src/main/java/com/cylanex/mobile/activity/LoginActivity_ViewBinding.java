/*
 * Connects LoginActivity's annotated fields and click handlers to its layout. The constructor
 * looks up each view by id, where a required lookup fails if the id is absent, and assigns the
 * typed fields. It attaches debounced listeners that call openPrivicy, switchMode and leave, and
 * keeps those three views so unbind can detach them. unbind clears everything and may run only
 * once.
 */
package com.cylanex.mobile.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanex.mobile.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f0800f7;

  private View view7f080111;

  private View view7f080114;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'constraintLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_privicy, "field 'tv_privicy' and method 'openPrivicy'");
    target.tv_privicy = Utils.castView(view, R.id.tv_privicy, "field 'tv_privicy'", TextView.class);
    view7f0800f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPrivicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tv_switch' and method 'switchMode'");
    target.tv_switch = Utils.castView(view, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    view7f080114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchMode();
      }
    });
    target.rv_login = Utils.findRequiredViewAsType(source, R.id.rv_login, "field 'rv_login'", RecyclerView.class);
    // tv_leave has only a click binding and no field. Its view is kept solely so unbind can remove
    // the listener.
    view = Utils.findRequiredView(source, R.id.tv_leave, "method 'leave'");
    view7f080111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.tv_privicy = null;
    target.tv_switch = null;
    target.rv_login = null;

    // Removing the listeners drops their captured reference to the activity.
    view7f0800f7.setOnClickListener(null);
    view7f0800f7 = null;
    view7f080114.setOnClickListener(null);
    view7f080114 = null;
    view7f080111.setOnClickListener(null);
    view7f080111 = null;
  }
}
