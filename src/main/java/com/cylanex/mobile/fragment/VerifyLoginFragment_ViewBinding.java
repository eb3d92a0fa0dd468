/*
 * Connects the fields and click handlers of VerifyLoginFragment to the views of its inflated
 * layout, as ButterKnife.bind does in onCreateView. The constructor looks up each required view,
 * stores the clickable ones, and attaches debounced listeners that call sendCode and login; unbind
 * reverses this.
 */
package com.cylanex.mobile.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanex.mobile.R;

public class VerifyLoginFragment_ViewBinding implements Unbinder {
  private VerifyLoginFragment target;

  private View tvCountView;

  private View tvLoginView;

  @UiThread
  public VerifyLoginFragment_ViewBinding(VerifyLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView-style lookups throw when the id is absent from source, so a layout missing
    // any of these views fails at bind time.
    target.tv_input = Utils.findRequiredViewAsType(source, R.id.tv_phone_email, "field 'tv_input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_count, "field 'tv_count' and method 'sendCode'");
    target.tv_count = Utils.castView(view, R.id.tv_count, "field 'tv_count'", TextView.class);
    tvCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCode();
      }
    });
    target.tv_input2 = Utils.findRequiredViewAsType(source, R.id.tv_input2, "field 'tv_input2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'login'");
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyLoginFragment target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_input = null;
    target.tv_count = null;
    target.tv_input2 = null;

    // Removing the listeners stops later clicks from calling into a fragment whose fields were
    // just nulled.
    tvCountView.setOnClickListener(null);
    tvCountView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
