/*
 * Binds ErrorActivity's views by id: the constructor stores the two text views into the activity's
 * fields and attaches debounced click listeners that call exit and seeDetail. unbind undoes every
 * step, clearing the fields and listeners so the activity is no longer referenced.
 */
package com.cylanex.mobile.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanex.mobile.R;

public class ErrorActivity_ViewBinding implements Unbinder {
  private ErrorActivity target;

  private View btnErrorView;
  private View ivDetailView;

  @UiThread
  public ErrorActivity_ViewBinding(ErrorActivity target) {
    // The window's decor view serves as the search root, so the ids resolve against the whole
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorActivity_ViewBinding(final ErrorActivity target, View source) {
    this.target = target;

    // The required-view lookups throw if an id is missing or has the wrong type, so a layout
    // change fails at bind time rather than later.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_error, "method 'exit'");
    btnErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_detail, "method 'seeDetail'");
    ivDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.seeDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.tv_error = null;

    btnErrorView.setOnClickListener(null);
    btnErrorView = null;
    ivDetailView.setOnClickListener(null);
    ivDetailView = null;

  }
}
