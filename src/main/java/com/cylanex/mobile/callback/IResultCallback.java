/*
 * Callback contract for a typed result, failure and extra error codes, timeout, and a final
 * message.
 */
package com.cylanex.mobile.callback;

/**
 * 结果返回 回调接口
 */
public interface IResultCallback<T> {
    void onSuccess(T data);
    void onFailure(String errorCode);
    void onExtraError(String code);
    void onTimeOut();
    void doFinally(String msg);
}
