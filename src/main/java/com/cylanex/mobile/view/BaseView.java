/*
 * Contract for showing and hiding a loading indicator on a screen.
 */
package com.cylanex.mobile.view;

public interface BaseView {
    void showLoading();
    void hideLoading();
}
