package com.cylanex.mobile;

import static com.cylanex.mobile.MainScreenTest.click;
import static com.cylanex.mobile.MainScreenTest.mainScreenWithNumber;
import static com.cylanex.mobile.MainScreenTest.text;
import static com.cylanex.mobile.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.activity.LoginActivity;
import com.cylanex.mobile.activity.MobileActivity;
import com.cylanex.mobile.bean.LoginData;
import com.cylanex.mobile.bean.LoginSuccessBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.enumm.LoginType;
import com.cylanex.mobile.fragment.NormalLoginFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends WithStandIns {

    /** The login screen as the main screen's settings button opens it, with nobody logged in. */
    static LoginActivity loginFrom(MobileActivity main) throws InterruptedException {
        click(main, R.id.btn_set);
        // The tap only records the intent, so the activity is taken from the shadow and opened by
        // hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = AppLauncher.open(LoginActivity.class, intent);
        // With zero millis, settle idles the main looper once and does not wait.
        AppLauncher.settle(0);
        return login;
    }

    static String snack(LoginActivity login) throws InterruptedException {
        return await(() -> shown(login));
    }

    /** The snackbar's text, or null while none shows. */
    static String shown(LoginActivity login) {
        TextView snack = login.findViewById(R.id.snackbar_text);
        return snack == null ? null : snack.getText().toString();
    }

    /** Taps the code login's own login button (the password login has one of the same id). */
    static void codeLogin(LoginActivity login) throws InterruptedException {
        // Searching inside the fragment tagged verifyLoginFragment, not the whole activity, keeps
        // the id from resolving to the other mode's button.
        login.getSupportFragmentManager().findFragmentByTag("verifyLoginFragment").getView().findViewById(R.id.tv_login).performClick();
        AppLauncher.settle(0);
    }

    static void type(LoginActivity login, int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    @Test
    public void theLoginScreenSwitchesModesOpensTheAgreementAndLeaves() throws Exception {
        LoginActivity login = loginFrom(mainScreenWithNumber());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_input_1).getVisibility());

        // Code mode relabels the switch and shows the phone-or-email field in place of the
        // password field; switching back brings the password field again.
        click(login, R.id.tv_switch);
        assertEquals(login.getString(R.string.verify_login_title), text(login, R.id.tv_switch));
        assertTrue(login.findViewById(R.id.tv_phone_email).isShown());
        assertFalse(login.findViewById(R.id.tv_input_1).isShown());
        click(login, R.id.tv_switch);
        assertTrue(login.findViewById(R.id.tv_input_1).isShown());

        click(login, R.id.tv_privicy);
        // The agreement leaves the app as an intent carrying that URL, and only the intent is
        // checked.
        assertEquals("https://www.conference.example/agreement.html", shadowOf(login).getNextStartedActivity().getDataString());
        click(login, R.id.tv_leave);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aPasswordLogsInAPhoneOrEmailAccountAndAMistakeIsShown() throws Exception {
        MobileActivity main = mainScreenWithNumber();
        LoginActivity login = loginFrom(main);
        type(login, R.id.tv_input_1, "13800000001");
        type(login, R.id.tv_input_2, "wrong");
        NormalLoginFragment password = (NormalLoginFragment) login.getSupportFragmentManager().findFragmentByTag("normalLoginFragment");
        password.login();
        // Two login calls in a row give exactly one log line starting with
        // verifyNormalLogin-result.
        password.login();
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("verifyNormalLogin-result")).count());
        // The password "wrong" is refused, and the refusal shows as the login-failed snackbar.
        await(() -> login.findViewById(R.id.snackbar_text) != null
                && login.getString(R.string.module_login_fail).equals(((TextView) login.findViewById(R.id.snackbar_text)).getText().toString()));

        // "12345" is neither a phone number nor an address, so it gets the input notice.
        type(login, R.id.tv_input_1, "12345");
        click(login, R.id.tv_login);
        await(() -> login.getString(R.string.login_input_notice).equals(shown(login)));
        type(login, R.id.tv_input_1, "13800000001");

        type(login, R.id.tv_input_2, "secret1");
        click(login, R.id.tv_login);
        await(login::isFinishing);
        LoginSuccessBean success = (LoginSuccessBean) ACache.get(login).getAsObject("LoginSuccess");
        assertEquals(LoginType.MOBILE, success.getLoginType());
        assertEquals("6200000001", ((UserCache) ACache.get(login).getAsObject("UserCache")).getOwnID());
        // The main screen shows the account's name without being reopened.
        await(() -> text(main, R.id.tv_account).equals("Li Wei"));

        // These two calls bring the main screen back to no account, so the email login starts from
        // a logged-out state.
        main.cleanLogin();
        main.requireDataRefresh();
        await(() -> text(main, R.id.tv_account).equals(main.getString(R.string.account_none)));
        LoginActivity again = loginFrom(main);
        // An address in place of a number makes the login an EMAIL one.
        type(again, R.id.tv_input_1, "zhang@mail.example");
        type(again, R.id.tv_input_2, "secret2");
        click(again, R.id.tv_login);
        await(again::isFinishing);
        assertEquals(LoginType.EMAIL, ((LoginSuccessBean) ACache.get(again).getAsObject("LoginSuccess")).getLoginType());
        await(() -> text(main, R.id.tv_account).equals("Zhang Min"));
    }

    @Test
    public void aCodeIsSentToAPhoneAndLogsItIn() throws Exception {
        MobileActivity main = mainScreenWithNumber();
        LoginActivity login = loginFrom(main);
        click(login, R.id.tv_switch);
        codeLogin(login);
        // Logging in before any code is requested is refused with please_get_verify_first.
        assertEquals(login.getString(R.string.please_get_verify_first), snack(login));

        type(login, R.id.tv_phone_email, "zhang@mail.example");
        // A code can't be requested for an email address; that gets the input notice.
        click(login, R.id.tv_count);
        await(() -> login.getString(R.string.login_input_notice).equals(shown(login)));

        type(login, R.id.tv_phone_email, "13900000009");
        click(login, R.id.tv_count);
        String code = await(() -> {
            try {
                return StandIns.smsCode("13900000009");
            } catch (Exception e) {
                return null;
            }
        });
        // Once the code is sent, the count button shows a countdown ending in "s".
        await(() -> text(login, R.id.tv_count).endsWith("s"));

        type(login, R.id.tv_phone_email, "12345");
        codeLogin(login);
        // A malformed number stops the login before the progress dialog shows.
        assertFalse(login.mProgressDlg.isShowing());
        type(login, R.id.tv_phone_email, "13900000009");

        // The wrong code always differs from the real one: "000000", or "111111" when the real
        // code is "000000".
        type(login, R.id.tv_input2, code.equals("000000") ? "111111" : "000000");
        codeLogin(login);
        await(() -> login.getString(R.string.module_sms_verify_wrong).equals(((TextView) login.findViewById(R.id.snackbar_text)).getText().toString()));

        type(login, R.id.tv_input2, code);
        codeLogin(login);
        await(login::isFinishing);
        String ownId = ((LoginSuccessBean) ACache.get(login).getAsObject("LoginSuccess")).getOwnId();
        // A code login shows the new own id in tv_no and uses the phone number as the account
        // name.
        await(() -> text(main, R.id.tv_no).equals(ownId));
        assertEquals("13900000009", text(main, R.id.tv_account));
    }

    @Test
    public void weChatQuickLoginWithoutWeChatSaysSoAndItsAnswerLogsIn() throws Exception {
        MobileActivity main = mainScreenWithNumber();
        LoginActivity login = loginFrom(main);
        RecyclerView quick = login.findViewById(R.id.rv_login);
        // The first quick-login item is WeChat; with WeChat not installed it only shows a toast.
        quick.getChildAt(0).findViewById(R.id.tv_login_icon).performClick();
        assertEquals(login.getString(R.string.wechat_notInstalled), ShadowToast.getTextOfLatestToast());

        // WeChat's answer, as WXEntryActivity posts it
        String code = new JSONObject(StandIns.admin("wechat/code", "{\"openid\":\"wx-open-1\"}")).getString("authCode");
        // The event is posted sticky; AppLauncher.closeAll removes sticky events between tests.
        EventBus.getDefault().postSticky(new LoginData(LoginType.WECHAT, code, null));
        await(login::isFinishing);
        LoginSuccessBean success = (LoginSuccessBean) ACache.get(login).getAsObject("LoginSuccess");
        assertEquals(LoginType.WECHAT, success.getLoginType());
        // The openid from the answer is kept in the Login preferences.
        assertEquals("wx-open-1", login.getSharedPreferences("Login", 0).getString("openId", null));

        // A pause and a resume give the main screen its chance to reload before Wang Fang is
        // awaited.
        AppLauncher.controller(main).pause().resume();
        await(() -> text(main, R.id.tv_account).equals("Wang Fang"));
        assertEquals(success.getOwnId(), text(main, R.id.tv_no));
        assertNotNull(main);
    }
}
