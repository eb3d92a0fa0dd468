/*
 * Holder of an int icon, a name and a QuickLoginMode, all given to the constructor; it does not
 * implement Serializable, so it can't be put into a Bundle or Intent as a Serializable extra.
 */
package com.cylanex.mobile.bean;

import com.cylanex.mobile.enumm.QuickLoginMode;

public class LoginBeanView {
  private int icon;
  private String name;
  private QuickLoginMode quickLoginMode;

  public int getIcon() {
    return icon;
  }

  public void setIcon(int icon) {
    this.icon = icon;
  }

  public QuickLoginMode getQuickLoginMode() {
    return quickLoginMode;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setQuickLoginMode(QuickLoginMode quickLoginMode) {
    this.quickLoginMode = quickLoginMode;
  }

  public LoginBeanView(int icon,String name, QuickLoginMode quickLoginMode) {
    this.icon = icon;
    this.name=name;
    this.quickLoginMode = quickLoginMode;
  }
}
