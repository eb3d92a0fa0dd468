package com.cylanex.mobile.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanex.mobile.R;

/**
 * Connects NormalLoginFragment to its layout: the constructor looks up the two input fields and
 * the login button in the inflated view, assigns the fields and routes button clicks to login().
 * unbind reverses this, nulling the fields and removing the click listener, and may run only once.
 */
public class NormalLoginFragment_ViewBinding implements Unbinder {
  private NormalLoginFragment target;

  private View loginView;

  @UiThread
  public NormalLoginFragment_ViewBinding(NormalLoginFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or has the wrong type; the string names
    // the field in that message.
    target.tv_input2 = Utils.findRequiredViewAsType(source, R.id.tv_input_2, "field 'tv_input2'", EditText.class);
    target.tv_input_1 = Utils.findRequiredViewAsType(source, R.id.tv_input_1, "field 'tv_input_1'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'login'");
    loginView = view;
    // ButterKnife's debouncing listener drops extra taps that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalLoginFragment target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_input2 = null;
    target.tv_input_1 = null;

    loginView.setOnClickListener(null);
    loginView = null;
  }
}
