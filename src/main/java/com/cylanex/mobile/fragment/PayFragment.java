/*
 * Shows a bottom-anchored dialog where the user picks one of three price plans and pays through
 * the WeChat Pay SDK. Picking a row goes through choose(), which records the list index in CHOOSE
 * and shows the amount. The pay button hands that plan to a PreThread on the pool. PreThread posts
 * a signed XML order to the unified-order service and passes the returned prepay data to MyHandle
 * on the looper thread. MyHandle reads the cached UserCache and sends the order to the app's own
 * server on the pool through sendToPayModule. Only when that server accepts does pay() build and
 * send the client PayReq.
 */
package com.cylanex.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.cylanex.mobile.R;
import com.cylanex.mobile.adapter.PayBuildAdapter;
import com.cylanex.mobile.bean.PayBuildBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.module.PrePayModule;
import com.cylanex.mobile.utils.CommonUtil;
import com.cylanex.mobile.utils.Constant;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

public class PayFragment extends DialogFragment implements PayBuildAdapter.PayChooseInterface {

    /**
     * Set in onAttach, or taken from getActivity() in onCreateDialog if onAttach has not run yet;
     * every toast, the broadcast manager and ACache use it.
     */
    private Context context;
    private Dialog dialog;

    private int order = 0;

    private View view;
    private LayoutInflater inflater;

    private String TAG = PayFragment.class.getSimpleName();

    /**
     * Built with the fragment through the no-argument Handler constructor, so it runs messages and
     * posted Runnables on the Looper of the thread that constructed the fragment.
     */
    private MyHandle myHandle = new MyHandle();
    PrePayModule prePayModule = null;

    /**
     * Created in onCreateDialog and stopped with shutdownNow in onDestroy; both network steps run
     * on it.
     */
    private ExecutorService pool;

    /**
     * 定义一个广播接受者 用来关闭此页面
     */
    private PayReceiver payReceiver;

    /**
     * The order items are added in sets this index: CHOOSE and the adapter position both point
     * into this list.
     */
    private List<PayBuildBean> payBuildBeans = new ArrayList<>();

    //用来标记当前用户选中的什么
    private int CHOOSE = -1;

    /**
     * pay_tv is the pay button and pay_num shows the chosen amount; both are found in
     * onCreateDialog.
     */
    private TextView pay_tv, pay_num;
    private TextView refuse_pay_tv;

    private RecyclerView recyclerView;
    private PayBuildAdapter payBuildAdapter;

    public PayFragment() {
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Creates the fragment with an empty argument Bundle, so the getArguments() call in
     * onCreateDialog returns a Bundle rather than null.
     */
    public static PayFragment getInstance() {
        PayFragment payFragment = new PayFragment();
        Bundle b = new Bundle();
        payFragment.setArguments(b);
        return payFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The fallback covers a dialog built before onAttach has stored a context.
        if (context == null) {
            context = getActivity();
        }

        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);

        // A fixed pool of four threads holds both the unified-order request and the later server
        // call.
        pool = ThreadPoolHelp.Builder.fixed(4).builder();

        // The API object lives in a shared static field; the click handler creates and registers
        // it again before each payment, and onDestroy detaches it.
        Constant.wx_api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        Constant.wx_api.registerApp("YOUR_WECHAT_APP_ID");

        // The view is inflated with no parent, so its size comes from the window attributes set at
        // the end of this method.
        view = inflater.inflate(R.layout.pay_page, null);

        //初始化数据
        PayBuildBean payBuildBeanByYear = new PayBuildBean(
                3999,
                getActivity().getResources().getString(R.string.pay_by_year_title),
                String.format(getResources().getString(R.string.wepay_content_year), 3999),
                2,
                false
        );
        PayBuildBean payBuildBeanByMonth = new PayBuildBean(
                399,
                getActivity().getResources().getString(R.string.pay_by_month_title),
                String.format(getResources().getString(R.string.wepay_content_month), 399),
                1,
                false);

        PayBuildBean payBuildBeanByDay = new PayBuildBean(
                39,
                getActivity().getResources().getString(R.string.pay_by_day_title),
                String.format(getResources().getString(R.string.wepay_content_day), 39),
                0, false
        );
        // Year, month, day in that order gives indexes 0, 1, 2, while their type codes are 2, 1,
        // 0; the type, not the index, is sent on as TYPE.
        payBuildBeans.add(payBuildBeanByYear);
        payBuildBeans.add(payBuildBeanByMonth);
        payBuildBeans.add(payBuildBeanByDay);

        recyclerView = (RecyclerView) view.findViewById(R.id.pay_lv);

        // The adapter gets this same list object, so the setChoose flags changed in choose() are
        // what it draws.
        payBuildAdapter = new PayBuildAdapter(payBuildBeans);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        payBuildAdapter.setPayChooseInterface(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(payBuildAdapter);

        pay_tv = view.findViewById(R.id.pay_btn);
        pay_num = view.findViewById(R.id.tv_pay_money);

        // The module is created once per fragment and used later in sendToPayModule.
        if (prePayModule == null)
            prePayModule = new PrePayModule(context);

        // Both the root view and the button share one listener, but it acts only on the pay
        // button's id.
        view.setOnClickListener(onClickListener);
        pay_tv.setOnClickListener(onClickListener);

        Bundle bundle = getArguments();

        // Android requires the window feature to be requested before setContentView adds the
        // content, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.setContentView(view);

        //获取Dialog所在的窗体
        Window window = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Gravity BOTTOM with full width and wrapped height makes the dialog a sheet along the
        // bottom of the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * 点击事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pay_btn) {
                // Without a choice, CHOOSE stays -1 and payBuildBeans.get(-1) would throw, so the
                // user is told to pick a plan first.
                if (CHOOSE == -1) {
                    Toast.makeText(
                            context,
                            getResources().getString(R.string.pay_select_none),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                //进入支付
                Constant.wx_api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
                Constant.wx_api.registerApp("YOUR_WECHAT_APP_ID");

                // CHOOSE is the adapter position last passed to choose(), so it indexes the same
                // list the rows came from.
                PayBuildBean payBuildBean = payBuildBeans.get(CHOOSE);

                // The fee is sent as the price times 100 in text form; for the month plan 399
                // becomes "39900". The pay message is the order body and the plan type travels
                // with it.
                PreThread preThread = new PreThread(
                        String.valueOf(payBuildBean.getPrice() * 100),
                        payBuildBean.getPayMsg(),
                        payBuildBean.getType()
                );
                // The HTTP request must not run on the main thread, so it is queued on the pool
                // and the click returns at once.
                pool.submit(preThread);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        //定义销毁广播接收者
        if (payReceiver == null) {
            // The null check stops a second registration when onResume runs again. The receiver
            // listens for the local action "com.cylanex.mobile.close".
            payReceiver = new PayReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.cylanex.mobile.close");
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    payReceiver,
                    intentFilter
            );
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering in onStop pairs with registering in onResume. Clearing the field lets the
        // next onResume register again.
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and dropped so that a second call into this method skips it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // This reads the static API object that onCreateDialog and the click handler set.
        Constant.wx_api.detach();

        // shutdownNow interrupts any order request or server call still running on the pool.
        if (pool != null && !pool.isTerminated()) pool.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void choose(int position, int money) {
        // Called by the adapter when a row is tapped; position indexes payBuildBeans and money is
        // shown with a yuan sign.
        CHOOSE = position;
        pay_num.setText("￥" + money);

        // Every flag is cleared first and then one is set, so at most one row is drawn as chosen.
        for (PayBuildBean payBuildBean : payBuildBeans) {
            payBuildBean.setChoose(false);
        }
        payBuildBeans.get(position).setChoose(true);

        // A full refresh is used because both the old and the new chosen row must be redrawn.
        payBuildAdapter.notifyDataSetChanged();
    }


    /**
     * 收到关闭广播时销毁此页面
     */
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The close broadcast runs the fragment's own teardown: it dismisses the dialog,
            // detaches the API and stops the pool.
            PayFragment.this.onDestroy();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss, so showing it after the activity has
        // saved its state does not throw. Any IllegalStateException that does occur is only
        // logged.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            MyLog.d(TAG, "Exception", e.getMessage());
        }
    }

    /****************************************************1、前期准备********************************************************************/

    /**
     * 开始执行统一下单的处理
     */
    private class PreThread implements Runnable {

        /**
         * The fee in hundredths of the price as text, the order body, and the plan type code, all
         * fixed for one order when the click builds the task.
         */
        private String total_fee;
        private String body;
        private int TYPE;

        public PreThread(String total_fee, String body, int TYPE) {
            this.body = body;
            this.total_fee = total_fee;
            this.TYPE = TYPE;
        }

        @Override
        public void run() {
            StringBuffer xmlstring = new StringBuffer();
            String nonce_str;
            String spbill_create_ip;
            //用来提供统一的参数
            SortedMap<Object, Object> packageParams = new TreeMap<>();
            // TreeMap keeps keys in alphabetical order, which is the order the values are handed
            // to createSign.
            packageParams.put("appid", "YOUR_WECHAT_APP_ID");
            packageParams.put("attach", getResources().getString(R.string.wepay_title));
            packageParams.put("body", this.body);
            packageParams.put("mch_id", "YOUR_MCH_ID");

            // A fresh 16-character random string per order goes both into the signed map and into
            // the XML.
            nonce_str = CommonUtil.getRandomString(16);
            packageParams.put("nonce_str", nonce_str);
            packageParams.put("notify_url", "http://www.host.example/mobile/getwechatpay");

            // Each order keeps its own trade number, so two orders at once don't mix them up.
            final String trade_no = CommonUtil.getRandomOut_trade_no();

            packageParams.put("out_trade_no", trade_no);

            spbill_create_ip = "203.0.113.10";
            packageParams.put("spbill_create_ip", spbill_create_ip);

            // Each value put in this map must equal the one written into the XML below; if they
            // differ, the sign no longer matches the body that is sent.
            packageParams.put("total_fee", this.total_fee);

            packageParams.put("trade_type", "APP");

            // Every parameter is in the map by this point, so the sign covers all ten fields
            // written to the XML.
            String sign = CommonUtil.createSign("UTF-8", packageParams);
            //! 用来提供统一的拼接完的参数
            xmlstring.append("<xml>");
            // The tags are written in the same alphabetical order as the signed map, ending with
            // the sign itself.
            xmlstring.append("<appid>");
            xmlstring.append("YOUR_WECHAT_APP_ID");
            xmlstring.append("</appid>");

            xmlstring.append("<attach>");
            xmlstring.append(getResources().getString(R.string.wepay_title));
            xmlstring.append("</attach>");

            xmlstring.append("<body>");
            xmlstring.append(this.body);
            xmlstring.append("</body>");

            xmlstring.append("<mch_id>");
            xmlstring.append("YOUR_MCH_ID");
            xmlstring.append("</mch_id>");

            xmlstring.append("<nonce_str>");
            xmlstring.append(nonce_str);
            xmlstring.append("</nonce_str>");

            xmlstring.append("<notify_url>http://www.host.example/mobile/getwechatpay</notify_url>");

            xmlstring.append("<out_trade_no>");
            xmlstring.append(trade_no);
            xmlstring.append("</out_trade_no>");

            xmlstring.append("<spbill_create_ip>");
            xmlstring.append(spbill_create_ip);
            xmlstring.append("</spbill_create_ip>");

            xmlstring.append("<total_fee>");
            xmlstring.append(this.total_fee);
            xmlstring.append("</total_fee>");

            xmlstring.append("<trade_type>");
            xmlstring.append("APP");
            xmlstring.append("</trade_type>");

            xmlstring.append("<sign>");
            xmlstring.append(sign);
            xmlstring.append("</sign>");

            xmlstring.append("</xml>");

            try {
                //拼接结果
                byte[] buf = xmlstring.toString().getBytes(StandardCharsets.UTF_8);
                System.out.println("输入端:  " + xmlstring);
                URL url = new URL("https://api.mch.weixin.qq.com/pay/unifiedorder");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only the connect step has a five-second limit; no read timeout is set here.
                conn.setConnectTimeout(5000);
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                // The length is the UTF-8 byte count of the body, not its character count, because
                // the body can hold non-ASCII text.
                conn.setRequestProperty("Content-Length", String.valueOf(buf.length));
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                conn.setRequestProperty("X-ClientType", "2");

                conn.getOutputStream().write(buf);
                conn.getOutputStream().flush();
                conn.getOutputStream().close();

                // Any status other than 200 goes to the exception branch below.
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] bytes = new byte[1024];
                    int len;
                    // The response is copied in 1024-byte chunks until read() returns -1 and is
                    // then decoded as UTF-8.
                    while ((len = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, len);
                    }
                    String result = new String(outputStream.toByteArray(), "UTF-8");
                    System.out.println("输出端:  " + result);
                    outputStream.close();

                    // The XML reply is turned into a tag-to-text map that the checks and the
                    // Bundle below read from.
                    Map<String, String> returnMap = CommonUtil.readStringXmlOut(result);
                    String return_code = returnMap.get("return_code");

                    // Both the transport code and the business result code must be SUCCESS before
                    // the prepay data is used.
                    if (return_code.equals("SUCCESS") && "SUCCESS".equals(returnMap.get("result_code"))) {
                        Log.v(TAG, "检测到成功");
                        // The Bundle carries the server's prepay_id, nonce_str and sign together
                        // with this order's fee, type and trade number; what 0x01 is the only code
                        // MyHandle acts on.
                        Message msg = new Message();
                        Bundle pag = new Bundle();
                        pag.putString("prepay_id", returnMap.get("prepay_id"));
                        pag.putString("nonce_str", returnMap.get("nonce_str"));
                        pag.putString("sign", returnMap.get("sign"));
                        pag.putString("total_fee", total_fee);

                        pag.putInt("TYPE", TYPE);
                        pag.putString("trade_no", trade_no);

                        msg.what = 0x01;
                        msg.setData(pag);
                        myHandle.sendMessage(msg);
                    } else {
                        // A business failure carries the service's return_msg into the catch
                        // below, where it ends up in the toast text.
                        throw new RuntimeException(returnMap.get("return_msg"));
                    }
                } else {
                    throw new RuntimeException("请求url失败");
                }
            } catch (final Exception e) {
                // Every failure ends here, from a bad status or rejected order to an I/O error.
                System.out.println(e);
                // The failure is told to the user, on the main thread.
                myHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.wepay_error) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 执行第二步的前置工作
     */
    private class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages with any other what code are ignored.
            if (msg.what == 0x01) {
                Bundle pag = msg.getData();

                final String prepay_id = pag.getString("prepay_id");
                final String nonce_str = pag.getString("nonce_str");
                final String sign = pag.getString("sign");
                final String TYPE = String.valueOf(pag.getInt("TYPE"));
                final String total_fee = pag.getString("total_fee");
                final String trade_no = pag.getString("trade_no");

                // Without all three of these server values, pay() could not build a request, so
                // nothing further happens.
                if (prepay_id != null && nonce_str != null && sign != null) {

                    Log.v(TAG, "开始支付" + prepay_id + "---" + nonce_str + "---" + sign);

                    // The cached user supplies the TIME value and the own id; with no cached user,
                    // payment stops silently.
                    final UserCache userCache = (UserCache) ACache.get(context).getAsObject("UserCache");
                    if (null == userCache) return;

                    final int time = userCache.getTIME();
                    final String ownId = userCache.getOwnID();

                    if (trade_no != null) {

                        //开始执行第二次交互
                        pool.submit(new Runnable() {
                            @Override
                            public void run() {
                                // A TIME of zero sends istemp "0" and any other value sends "1";
                                // the other arguments are the same in both branches.
                                if (time == 0)
                                    sendToPayModule(
                                            "0",
                                            CommonUtil.formatMeetingId2(ownId),
                                            total_fee,
                                            TYPE,
                                            trade_no,
                                            prepay_id,
                                            nonce_str,
                                            sign
                                    );
                                else
                                    sendToPayModule(
                                            "1",
                                            CommonUtil.formatMeetingId2(ownId),
                                            total_fee,
                                            TYPE,
                                            trade_no,
                                            prepay_id,
                                            nonce_str,
                                            sign
                                    );
                            }
                        });
                    } else {
                        // This branch runs on the handler's thread, so the toast can be shown
                        // directly.
                        Toast.makeText(
                                context,
                                getResources().getString(R.string.pay_need_server_data),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            }
        }
    }

    /****************************************************2、提交订单****************************************************************************/

    /**
     * 发送到后台服务端，做最底层的一一对应
     *
     * @param sign  --   第一步商品准备好的时候提交上来的
     * @param money
     */
    private void sendToPayModule(String istemp, final String meeting_id, final String money, String wxtype, String order_id,
                                 final String prepay_id, final String nonce_str, final String sign) {
        // Sends the order record to the app's server through PrePayModule. The client payment in
        // pay() starts only from onSuccess, so a server rejection or timeout stops the flow with a
        // toast.
        Log.v(TAG, "tradeno:" + order_id);
        prePayModule.sendPrePay(istemp, meeting_id, money, wxtype, order_id, new IResultCallback() {

            @Override
            public void onSuccess(Object object) {
                // The prepay data from the first step is reused here unchanged.
                pay(prepay_id, nonce_str, sign);
            }

            @Override
            public void onTimeOut() {
                // A timeout, a failure and an extra error each show a toast, and doFinally does
                // nothing.
                Toast.makeText(
                        context,
                        getResources().getString(R.string.pay_server_responce),
                        Toast.LENGTH_SHORT
                ).show();
            }

            @Override
            public void onFailure(String failure) {
                Toast.makeText(context, failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExtraError(String extraerror) {
                Toast.makeText(context, extraerror, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doFinally(String msg) {
            }
        });
    }

    /**
     * 去执行支付
     *
     * @param prepay_id
     * @param nonce_str
     * @param sign
     */
    private void pay(String prepay_id, String nonce_str, String sign) {
        // Builds the client pay request from the prepay data and signs it again over the six
        // client-side fields.
        PayReq req = new PayReq();
        // The timestamp is in whole seconds, so the milliseconds from currentTimeMillis are
        // divided by 1000.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        //生成一个标准的sign
        SortedMap<Object, Object> params = new TreeMap<>();

        // The keys are sorted by the TreeMap. Their values must match the PayReq fields set below,
        // or the new sign will not fit the request.
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("partnerid", "YOUR_MCH_ID");
        params.put("prepayid", prepay_id);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", nonce_str);
        params.put("timestamp", timestamp);

        String signTemp = CommonUtil.createSign("UTF-8", params);
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_MCH_ID";
        req.prepayId = prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce_str;
        req.timeStamp = timestamp;
        req.sign = signTemp;
        // The request is sent before the installed-app check below.
        Constant.wx_api.sendReq(req);

        // When the app is reported missing, the user gets a toast and the prepay_id is not stored.
        // Otherwise it is saved in ACache under "PrePayId".
        boolean isPaySupported = Constant.wx_api.isWXAppInstalled();
        if (!isPaySupported) {
            Toast.makeText(
                    context,
                    getResources().getString(R.string.weshare_fail),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        //记录本次的 prepay_id
        ACache.get(context).put("PrePayId", prepay_id);
    }
}
