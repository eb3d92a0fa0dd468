/*
 * Drives the main screen, share sheet and renewal dialog against the server that StandIns starts,
 * then checks what each tap starts, copies, toasts or records. Helpers tap to open the share sheet
 * or the pay dialog, then wait through Replies.await for the fragment tagged "share" or "wepay".
 * The paid-order test switches to PaidPayServer and starts the default server again in its finally
 * block. The last two tests call the modules and CommonUtil directly, with no screen.
 */
package com.cylanex.mobile;

import static com.cylanex.mobile.MainScreenTest.click;
import static com.cylanex.mobile.MainScreenTest.dialogView;
import static com.cylanex.mobile.MainScreenTest.logIn;
import static com.cylanex.mobile.MainScreenTest.mainScreen;
import static com.cylanex.mobile.MainScreenTest.mainScreenWithNumber;
import static com.cylanex.mobile.MainScreenTest.recorded;
import static com.cylanex.mobile.MainScreenTest.text;
import static com.cylanex.mobile.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.activity.MobileActivity;
import com.cylanex.mobile.bean.ShareBean;
import com.cylanex.mobile.bean.ShareViewBean;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.fragment.ShareFootFragment;
import com.cylanex.mobile.module.ChangeOwnIdModule;
import com.cylanex.mobile.module.MeetingModule;
import com.cylanex.mobile.module.WeLoginModule;
import com.cylanex.mobile.utils.CommonUtil;
import com.cylanex.mobile.utils.Constant;
import com.cylanex.mobile.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Extending WithStandIns starts the default server once for the class and closes each test's
 * screens after it.
 */
public class SharePayTest extends WithStandIns {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * await returns the fragment once one tagged "share" is attached, idling the main looper
     * between tries and failing after 15 seconds.
     */
    private static ShareFootFragment openShareSheet(MobileActivity main) throws InterruptedException {
        RecyclerView foot = main.findViewById(R.id.rv_foot);
        foot.getChildAt(0).findViewById(R.id.foot_item).performClick();
        return (ShareFootFragment) await(() -> main.getFragmentManager().findFragmentByTag("share"));
    }

    /** Taps the share target of the sheet's row and column, as ShareAdapter reports it. */
    @SuppressWarnings("unchecked")
    private static void share(ShareFootFragment sheet, int row, int column) {
        // The sheet's arguments carry its rows as a serialized ShareViewBean list; row picks one,
        // and column goes to ImageClick as the index into that row's ShareBean list.
        List<ShareBean> targets = ((List<ShareViewBean>) sheet.getArguments().getSerializable("shareViewCollect")).get(row).getShareBeanList();
        sheet.ImageClick(targets, column);
        AppLauncher.settle(0);
    }

    /**
     * getPrimaryClip gives null when nothing was copied, and this then throws; it is read only
     * after a share that copies.
     */
    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theShareSheetSendsMyMeetingLinkToEachTarget() throws Exception {
        MobileActivity waiting = mainScreen();
        openShareSheetWithout(waiting);

        MobileActivity main = mainScreenWithNumber();
        // The expected link is the join address with ownId set to the number shown in tv_no, so a
        // screen showing 6200000001 expects a link ending in ownId=6200000001.
        String link = "https://www.conference.example/join?ownId=" + text(main, R.id.tv_no);
        ShareFootFragment sheet = openShareSheet(main);
        assertEquals(main.getString(R.string.share_sheet_title), text(sheet.getDialog().getWindow().getDecorView(), R.id.tv_share_title));

        // The first target is checked only by Constant.wx_api being set after the tap.
        share(sheet, 0, 0);
        assertNotNull(Constant.wx_api);
        share(sheet, 0, 1);
        // getNextStartedActivity takes intents off the queue in order, so each check reads the
        // intent from the tap just before.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(link));
        share(sheet, 0, 2);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        // Row 1 column 0 copies the bare link; column 2 copies an invite holding the link and
        // DISPLAY_NAME, and toasts share_invite_copied_share.
        share(sheet, 1, 0);
        assertEquals(link, clipboard());
        share(sheet, 1, 1);
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
        share(sheet, 1, 2);
        assertTrue(clipboard().contains(link) && clipboard().contains(main.DISPLAY_NAME));
        assertEquals(main.getString(R.string.share_invite_copied_share), ShadowToast.getTextOfLatestToast());
    }

    private static void openShareSheetWithout(MobileActivity main) throws Exception {
        // With "UserCache" removed, tapping item 0 must raise the system_alert dialog reading
        // ownId_wait, and no "share" fragment may be added.
        ACache.get(main).remove("UserCache");
        main.itemClick(0, null);
        assertEquals(main.getString(R.string.ownId_wait), text(await(() -> dialogView(main, "system_alert")), R.id.alert_content));
        assertNull(main.getFragmentManager().findFragmentByTag("share"));
    }

    private static DialogFragment openPay(MobileActivity main) throws InterruptedException {
        // The caller casts the "wepay" fragment to DialogFragment to reach its dialog's views.
        click(main, R.id.tv_xufei);
        return (DialogFragment) await(() -> main.getFragmentManager().findFragmentByTag("wepay"));
    }

    @Test
    public void renewingAsksWeChatPayWhichAnswersUnpaid() throws Exception {
        MobileActivity main = mainScreenWithNumber();
        String number = text(main, R.id.tv_no);
        View pay = openPay(main).getDialog().getWindow().getDecorView();
        // Paying before any plan is picked only toasts pay_select_none.
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals(main.getString(R.string.pay_select_none), ShadowToast.getTextOfLatestToast());

        RecyclerView plans = pay.findViewById(R.id.pay_lv);
        assertEquals(3, plans.getAdapter().getItemCount());
        plans.getChildAt(1).findViewById(R.id.pay_view_frame).performClick();
        assertEquals("￥399", text(pay, R.id.tv_pay_money));
        pay.findViewById(R.id.pay_btn).performClick();
        AppLauncher.settle(1500);
        // With the default server, no "orders" row may carry this screen's number.
        assertFalse(recorded("orders", "ownid", number));
    }

    @Test
    public void aPaidOrderGoesToTheServerAndThenToWeChat() throws Exception {
        // start returns early only if the same main class is still alive, so naming PaidPayServer
        // stops the default process and launches this one; the finally block switches back.
        StandIns.start(PaidPayServer.class.getName());
        try {
            MobileActivity main = mainScreenWithNumber();
            String number = text(main, R.id.tv_no);
            View pay = openPay(main).getDialog().getWindow().getDecorView();
            ((RecyclerView) pay.findViewById(R.id.pay_lv)).getChildAt(2).findViewById(R.id.pay_view_frame).performClick();
            // The third plan, index 2, must record an order with price 3900, start 0 and type 0.
            pay.findViewById(R.id.pay_btn).performClick();

            await(() -> main.getString(R.string.weshare_fail).equals(ShadowToast.getTextOfLatestToast()));
            // serverState may throw or lack the array until the order is written; the catch
            // returns null, so await keeps polling.
            JSONObject order = await(() -> {
                try {
                    return MainScreenTest.serverState().getJSONArray("orders").getJSONObject(0);
                } catch (Exception e) {
                    return null;
                }
            });
            assertEquals(number, order.getString("ownid"));
            assertEquals("0", order.getString("start"));
            assertEquals("3900", order.getString("price"));
            assertEquals("0", order.getString("type"));

            // On the account screen, once tv_account shows the name, the first plan, index 0, must
            // record an order with start 1 and price 399900.
            logIn("13800000001", "secret1");
            MobileActivity renewing = mainScreen();
            await(() -> text(renewing, R.id.tv_account).equals("Li Wei"));
            View again = openPay(renewing).getDialog().getWindow().getDecorView();
            ((RecyclerView) again.findViewById(R.id.pay_lv)).getChildAt(0).findViewById(R.id.pay_view_frame).performClick();
            again.findViewById(R.id.pay_btn).performClick();
            // Exceptions map to false, so await retries until both checks hold or 15 seconds pass.
            assertTrue(await(() -> {
                try {
                    return recorded("orders", "start", "1") && recorded("orders", "price", "399900");
                } catch (Exception e) {
                    return false;
                }
            }));
        } finally {
            StandIns.start();
        }
    }

    @Test
    public void thePayResultRefreshesTheMainScreenAndClosesThePayDialog() throws Exception {
        logIn("13800000001", "secret1");
        MobileActivity main = mainScreen();
        await(() -> text(main, R.id.tv_account).equals("Li Wei"));
        click(main, R.id.btn_startmeeting);
        // Starting a meeting on the account screen must make tv_xufei visible before the pay
        // dialog is opened from it.
        await(() -> main.findViewById(R.id.tv_xufei).getVisibility() == View.VISIBLE);
        DialogFragment pay = openPay(main);

        // The pay result goes straight to onResp; any code other than 0, here -2, must leave the
        // pay dialog showing.
        WXPayEntryActivity result = AppLauncher.open(WXPayEntryActivity.class, new Intent());
        PayResp notPaid = new PayResp();
        notPaid.errCode = -2;
        result.onResp(notPaid);
        AppLauncher.settle(0);
        assertTrue(pay.getDialog().isShowing());

        PayResp paid = new PayResp();
        paid.errCode = 0;
        AppLauncher.open(WXPayEntryActivity.class, new Intent()).onResp(paid);
        // After code 0, the wait accepts a dialog that is either null or no longer showing.
        await(() -> pay.getDialog() == null || !pay.getDialog().isShowing());
        assertEquals(main.getString(R.string.wepay_success), ShadowToast.getTextOfLatestToast());

        // With "LoginSuccess" removed, the numbered device screen must end with tv_xufei GONE
        // after starting a meeting, unlike the account screen above.
        ACache.get(main).remove("LoginSuccess");
        MobileActivity device = mainScreenWithNumber();
        click(device, R.id.btn_startmeeting);
        await(() -> device.findViewById(R.id.tv_xufei).getVisibility() == View.GONE);
    }

    @Test
    public void theModuleCallsNoScreenMakesAnswerFromTheStandIns() throws Exception {
        Replies moved = new Replies();
        // Moving 6200000002 to 6288888888 succeeds, and moving it on to 6200000001 fails with an
        // answer naming that number. The third call moves it back without awaiting the answer.
        new ChangeOwnIdModule(app).changeOwnId(moved, "6200000002", "6288888888");
        assertTrue(moved.answer().startsWith("ok:"));
        Replies taken = new Replies();
        new ChangeOwnIdModule(app).changeOwnId(taken, "6288888888", "6200000001");
        assertTrue(taken.answer().contains("6200000001"));
        new ChangeOwnIdModule(app).changeOwnId(new Replies(), "6288888888", "6200000002");

        Replies service = new Replies();
        new MeetingModule(app).sendPost(service, "2");
        assertTrue(service.answer().startsWith("ok:"));

        // A one-element array lets the inner listener store its answer; success and failure both
        // land there, so only code "0" in that JSON passes.
        String[] registered = new String[1];
        WeLoginModule weLogin = new WeLoginModule(app);
        weLogin.setWeLoginInfoInterface(new WeLoginModule.WeLoginInfoInterface() {
            @Override
            public void regisSuccess(String body, String imgUrl) {
                registered[0] = body;
            }

            @Override
            public void regisFail(String error) {
                registered[0] = error;
            }
        });
        weLogin.getWeChatRegister("wx-open-1", "wx-union-1", "https://www.conference.example/head/wx1.png", "Wang Fang");
        assertEquals("0", new JSONObject(await(() -> registered[0])).getString("code"));
    }

    @Test
    public void ordersAreSignedAsWeChatPayDocumentsAndItsRepliesRead() {
        // The map holds a "sign" entry and an empty "attach", so the fixed expected value also
        // pins how createSign treats both.
        TreeMap<Object, Object> params = new TreeMap<>();
        params.put("appid", "wxd930ea5d5a258f4f");
        params.put("mch_id", "10000100");
        params.put("device_info", "1000");
        params.put("body", "test");
        params.put("nonce_str", "ibuaiVcKdpRxkhJA");
        params.put("attach", "");
        params.put("sign", "old");
        assertEquals("810D4D8242E958AA0AB3779C4B84BEBF", CommonUtil.createSign("UTF-8", params));

        // The same text must come out whether a value is wrapped in CDATA or written plain, as
        // prepay_id is here.
        Map<String, String> reply = CommonUtil.readStringXmlOut(
                "<xml><return_code><![CDATA[SUCCESS]]></return_code><prepay_id>wx201</prepay_id><nonce_str><![CDATA[abc]]></nonce_str></xml>");
        assertEquals("SUCCESS", reply.get("return_code"));
        assertEquals("wx201", reply.get("prepay_id"));
        assertEquals("abc", reply.get("nonce_str"));
        assertEquals(16, CommonUtil.getRandomString(16).length());
        assertEquals(20, CommonUtil.getRandomOut_trade_no().length());
    }
}
