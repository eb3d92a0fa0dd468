package com.cylanex.mobile.presenter;

import com.cylanex.mobile.view.BaseView;

/**
 * Holds the view a presenter reports to; replies that arrive after detachView reach no view.
 */
public class BasePresenter {
    protected BaseView mView;

    public void attachView(BaseView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    protected boolean isViewAttached() {
        return mView != null;
    }
}
