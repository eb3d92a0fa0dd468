/*
 * Receives WeChat payment results. onCreate builds a fresh api instance into the static
 * Constant.wx_api and routes the launching intent to it, while onNewIntent routes later intents
 * when the activity is reused. onResp reports the outcome over EventBus, with Cmd(PAY) on success
 * and PayBean(0, null) on every failure. It also shows a toast and finishes.
 */
package com.cylanex.mobile.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.Cmd;
import com.cylanex.mobile.bean.PayBean;
import com.cylanex.mobile.enumm.CmdType;
import com.cylanex.mobile.utils.Constant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private String payId = null;
    private String TAG = WXPayEntryActivity.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the shared static on each creation, so WXEntryActivity later uses whatever
        // instance was created here.
        Constant.wx_api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        Constant.wx_api.handleIntent(getIntent(), this);
    }
    

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent actually being handled when the
        // activity receives a new one.
        setIntent(intent);
        Constant.wx_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Stays empty unless the response type is a pay command, so the toast below then has no
        // text.
        String result = "";

        // Failure codes -1, -2 and any others all post the same PayBean(0, null) and differ only
        // in the toast text. For errCode -2, the text is the cancel string followed by "-2". The
        // default case also appends errStr after a full-width comma.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    result = getResources().getString(R.string.wepay_success);
                    // A plain post reaches only subscribers registered at this moment, unlike the
                    // sticky login event.
                    EventBus.getDefault().post(new Cmd(CmdType.PAY));
                    break;
                case -1:
                    result = getResources().getString(R.string.wepay_error) + resp.errCode;
                    EventBus.getDefault().post(new PayBean(0,null));
                    break;
                case -2:
                    result = getResources().getString(R.string.wepay_cancle) + resp.errCode;
                    EventBus.getDefault().post(new PayBean(0,null));
                    break;
                default:
                    result = getResources().getString(R.string.wepay_error) + resp.errCode+ "，" + resp.errStr;
                    EventBus.getDefault().post(new PayBean(0,null));
                    break;
            }
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        Constant.wx_api.detach();
        super.onDestroy();
    }
}
