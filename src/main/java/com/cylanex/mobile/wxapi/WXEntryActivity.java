/*
 * Receives WeChat SDK callbacks for the login flow. onCreate hands the launching intent to the
 * shared static Constant.wx_api, which calls back into onResp. A successful auth response is
 * turned into a sticky LoginData event carrying the auth code. Denied, cancelled and other results
 * only show a toast. On every path the activity then finishes, and on destroy it detaches that
 * shared api.
 */
package com.cylanex.mobile.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.LoginData;
import com.cylanex.mobile.enumm.LoginType;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.utils.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String TAG = WXEntryActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constant.wx_api must already be non-null here, because this activity never creates it;
        // the same static is created and replaced by WXPayEntryActivity.
        Constant.wx_api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v("WXTest", "onResp ERR_AUTH_DENIED");
                Toast.makeText(this, getText(R.string.welogin_auth_deny), Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v("WXTest", "onResp ERR_USER_CANCEL ");
                Toast.makeText(this, getText(R.string.welogin_refuse),Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //登录回调
                Log.v("WXTest", "onResp OK");

                // Only SendAuth responses carry a code, so a successful response of any other type
                // reaches finish without posting anything.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                     String code = resp1.code;
                     MyLog.v(TAG,"onResp","auth code received");
                    // Posting sticky means a subscriber that registers after this activity has
                    // finished still receives the latest LoginData; the third argument is left
                    // null for the WeChat case.
                    EventBus.getDefault().postSticky(new LoginData(LoginType.WECHAT,code,null));
                }
                break;
            default:
                Log.v("WXTest", "onResp default errCode " + resp.errCode);
                Toast.makeText(this, getText(R.string.welogin_fail),Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every branch, so the activity never stays on screen once the response has
        // been handled.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the shared instance before the framework teardown; the next user of
        // Constant.wx_api works on that same object.
        Constant.wx_api.detach();
        super.onDestroy();
    }
}
