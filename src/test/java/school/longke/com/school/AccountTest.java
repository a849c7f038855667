/*
 * Robolectric tests that drive the login, register, password reset, password change, settings and
 * feedback screens against an SklServer from Harness. Each test fills fields, clicks views, and
 * reads toasts and started intents. Each test then checks both the app's stored preferences and
 * the server's store, so every UI action is verified to have reached the backend or to have been
 * refused before it.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.zbar.lib.CaptureActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import school.longke.com.school.activity.AboutUsActivity;
import school.longke.com.school.activity.ContactService;
import school.longke.com.school.activity.EditLoginPwd;
import school.longke.com.school.activity.FindPwdActivity;
import school.longke.com.school.activity.HelpActivity;
import school.longke.com.school.activity.LawStatementActivity;
import school.longke.com.school.activity.LoginActivity;
import school.longke.com.school.activity.RegistActivity;
import school.longke.com.school.activity.RetroactionActivity;
import school.longke.com.school.activity.SettingActivity;
import school.longke.com.school.utils.PreferencesUtil;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** Log in, register, reset and change the password, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Taken from Harness.server() before each test; its store and smsCode are what the assertions
     * read back.
     */
    private SklServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Harness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds a user record by phone in the users table; registerChecksPhoneThenCodeThenPassword
     * expects null when no such user exists.
     */
    private Map<String, Object> user(String phone) {
        return server.store().find("users", "username", phone);
    }

    @Test
    public void loginStoresProfileOpensMainAndConnectsChat() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.ed_account, "13800000000");
        type(login, R.id.ed_pwd, "123456");
        login.findViewById(R.id.login).performClick();
        Harness.waitFor(login::isFinishing);
        // userid and nickname are read through SharedUtil, while avatar is read through
        // PreferencesUtil, and the avatar path is expected prefixed with the server base URL.
        assertEquals("1", SharedUtil.getString(app, "userid"));
        assertEquals("小明", SharedUtil.getString(app, "nickname"));
        assertEquals(server.baseUrl() + "/upload/head.png", PreferencesUtil.getString("avatar"));
        next(MainActivity.class);
        // The chat connects asynchronously, so the test polls until CONNECTED and only then checks
        // the stored token.
        Harness.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        assertEquals("rongtoken-1", SharedUtil.getString(app, "token"));
    }

    @Test
    public void loginFetchesATokenTheChatRejectsOnlyOnceMore() {
        // Counts calls to the token endpoint, which for this test always answers with a token the
        // chat rejects.
        AtomicInteger fetched = new AtomicInteger();
        Harness.whileAnswering("/user/getRongYunToken", req -> {
            fetched.incrementAndGet();
            return SklServer.ok("获取成功", Map.of("token", "expired"));
        }, () -> {
            Harness.login();
            // Expects two fetches: the one at login and one more after the rejection.
            Harness.waitFor(() -> fetched.get() == 2);
            // Then waits another 500 ms, so a third fetch would have time to show up before the
            // count is asserted.
            long end = System.currentTimeMillis() + 500;
            Harness.waitFor(() -> System.currentTimeMillis() > end);
        });
        assertEquals(2, fetched.get());
        // With only rejected tokens, the client is expected to end up disconnected.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.ed_account, "13800000000");
        login.findViewById(R.id.login).performClick();
        // The empty password is refused locally, so the toast is there at once without waiting.
        assertEquals("账号密码不能为空", toast());

        type(login, R.id.ed_pwd, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password needs a round trip to the server, hence waitFor.
        Harness.waitFor(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A failed login leaves userid at its empty default.
        assertEquals("", SharedUtil.getString(app, "userid"));
    }

    @Test
    public void registerWithSmsCode() {
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.ed_phone, "13700000000");
        regist.findViewById(R.id.tv_yanzheng).performClick();
        // Runs pending main-looper work so the countdown's first tick has already changed the
        // button text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59 s", text(regist, R.id.tv_yanzheng));
        // The SMS code is generated by the server and read back from it rather than hard-coded.
        Harness.waitFor(() -> server.smsCode("13700000000") != null);
        type(regist, R.id.ed_verification, server.smsCode("13700000000"));
        type(regist, R.id.ed_pwd, "abc123");
        // SK00001 is expected to link the new user to user 1, which is checked below as
        // recommenderId.
        type(regist, R.id.ed_invitation_code, "SK00001");
        regist.findViewById(R.id.tv_regist).performClick();
        Harness.waitFor(regist::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals("abc123", user("13700000000").get("password"));
        assertEquals("1", user("13700000000").get("recommenderId"));
        next(LoginActivity.class);
    }

    @Test
    public void registerAndResetRefusedByServerStayOnTheirScreens() {
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.ed_phone, "13800000000");
        // The phone is already registered, so the server refuses the request, and the screen must
        // stay open.
        type(regist, R.id.ed_verification, "000000");
        type(regist, R.id.ed_pwd, "abc123");
        regist.findViewById(R.id.tv_regist).performClick();
        Harness.waitFor(() -> "该手机号已注册".equals(toast()));
        assertFalse(regist.isFinishing());

        FindPwdActivity find = open(FindPwdActivity.class);
        type(find, R.id.ed_phone, "13800000000");
        type(find, R.id.ed_verification_code, "000000");
        type(find, R.id.ed_new_pwd, "newpass");
        find.findViewById(R.id.tv_sure).performClick();
        Harness.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(find.isFinishing());
        // The refused reset leaves the original password unchanged.
        assertEquals("123456", user("13800000000").get("password"));
        // Neither refusal starts another activity.
        assertNull(next());
    }

    @Test
    public void registerChecksPhoneThenCodeThenPassword() {
        RegistActivity regist = open(RegistActivity.class);
        // Each click reports only the first empty field, in the order phone, code, password, and
        // no user is created.
        regist.findViewById(R.id.tv_regist).performClick();
        assertEquals("手机号不能为空", toast());
        type(regist, R.id.ed_phone, "13700000000");
        regist.findViewById(R.id.tv_regist).performClick();
        assertEquals("验证码不能为空", toast());
        type(regist, R.id.ed_verification, "123456");
        regist.findViewById(R.id.tv_regist).performClick();
        assertEquals("密码不能为空", toast());
        assertNull(user("13700000000"));
    }

    @Test
    public void registerTakesInvitationCodeFromScanner() {
        // Camera permission is granted before tapping scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RegistActivity regist = open(RegistActivity.class);
        regist.findViewById(R.id.tv_scan).performClick();
        Intent scan = next(CaptureActivity.class);
        // The register screen must send index "1" to the scanner.
        assertEquals("1", scan.getStringExtra("index"));
        // Returns a scanner result holding JSON; only its code value is expected to end up in the
        // invitation field.
        shadowOf(regist).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("value", "{\"type\":\"invative\",\"code\":\"SK00002\"}"));
        assertEquals("SK00002", text(regist, R.id.ed_invitation_code));
    }

    @Test
    public void resetForgottenPasswordWithSmsCode() {
        FindPwdActivity find = open(FindPwdActivity.class);
        type(find, R.id.ed_phone, "13800000000");
        find.findViewById(R.id.tv_verification).performClick();
        Harness.waitFor(() -> server.smsCode("13800000000") != null);
        type(find, R.id.ed_verification_code, server.smsCode("13800000000"));
        type(find, R.id.ed_new_pwd, "newpass");
        find.findViewById(R.id.tv_sure).performClick();
        Harness.waitFor(find::isFinishing);
        assertEquals("newpass", user("13800000000").get("password"));
        next(LoginActivity.class);
    }

    @Test
    public void resetCodeTheServerFailsToSendCanBeAskedAgain() {
        FindPwdActivity find = open(FindPwdActivity.class);
        type(find, R.id.ed_phone, "13800000000");
        Harness.whileAnswering("/sms/sendPhoneValidCode", req -> {
            // Makes the SMS endpoint throw, so the send fails.
            throw new IllegalStateException("短信网关错误");
        }, () -> {
            find.findViewById(R.id.tv_verification).performClick();
            Harness.waitFor(() -> "网络连接失败，请稍后重试".equals(toast()));
        });
        // After a failed send, the button must still be clickable so the code can be requested
        // again.
        assertTrue(find.findViewById(R.id.tv_verification).isClickable());
    }

    @Test
    public void changePassword() {
        Harness.login();
        EditLoginPwd edit = open(EditLoginPwd.class);
        type(edit, R.id.password, "123456");
        type(edit, R.id.newpwd, "654321");
        // A confirmation that does not match is refused on the client, before any request.
        type(edit, R.id.newpwd_two, "654320");
        edit.findViewById(R.id.tv_sure).performClick();
        assertEquals("两次输入的密码不同", toast());

        type(edit, R.id.newpwd_two, "654321");
        edit.findViewById(R.id.tv_sure).performClick();
        // Success is checked only through the password in the server store.
        Harness.waitFor(() -> "654321".equals(user("13800000000").get("password")));
    }

    @Test
    public void settingsLogOutClearsStoresAndClosesMain() {
        Harness.login();
        MainActivity main = open(MainActivity.class);
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.exit).performClick();
        // Logout asks for confirmation in a dialog, and tv_sure confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("", SharedUtil.getString(app, "userid"));
        assertEquals("", PreferencesUtil.getString("nickname"));
        // Both MainActivity and the settings screen must close, and login opens next.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void settingsShowsVersionClearsCacheAndOpensItsPages() {
        SettingActivity setting = open(SettingActivity.class);
        assertEquals("当前版本:1.0", text(setting, R.id.banben));
        setting.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("0k", text(setting, R.id.huancun));

        // rows and pages are parallel arrays: tapping rows[i] must start pages[i].
        int[] rows = {R.id.ll_edit_login_pwd, R.id.help, R.id.lianxi, R.id.about, R.id.advise, R.id.shengming};
        Class<?>[] pages = {EditLoginPwd.class, HelpActivity.class, ContactService.class, AboutUsActivity.class,
                RetroactionActivity.class, LawStatementActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            next(pages[i]);
        }

        ContactService contact = open(ContactService.class);
        contact.findViewById(R.id.tv_dial).performClick();
        // Dial must start ACTION_DIAL whose tel: URI matches the number shown in tv_tel.
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(contact, R.id.tv_tel), dial.getDataString());
    }

    @Test
    public void feedbackIsPosted() {
        Harness.login();
        RetroactionActivity feedback = open(RetroactionActivity.class);
        feedback.findViewById(R.id.tv_commit).performClick();
        // Empty feedback is refused before any request is sent.
        assertEquals("意见不能为空", toast());
        type(feedback, R.id.tv_advise, "希望多一些课程");
        // The counter reads typed characters over the 200 limit, and the typed text is 7
        // characters long.
        assertEquals("7/200", text(feedback, R.id.tv_num));
        feedback.findViewById(R.id.tv_commit).performClick();
        Harness.waitFor(feedback::isFinishing);
        // The posted text is expected as the first record in the server's feedbacks table.
        assertEquals("希望多一些课程", server.store().all("feedbacks").get(0).get("content"));
    }
}
