/*
 * Callback fired with the progress dialog whose wait has timed out.
 */
package com.cylanex.mobile.callback;

import com.cylanex.mobile.view.BaseProgessDialog;

public interface OnTimeOutListener {
    //当超时了,执行回调的方法
    public void onTimeOut(BaseProgessDialog baseProgessDialog);
}
