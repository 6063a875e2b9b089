/*
 * Walks first run, login, registration and password reset through the real screens against
 * StubServer. Each test follows the intents that screens start and checks the cache, preferences
 * and toasts those flows leave behind.
 */
package com.lorroren.ma;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.domain.param.LoginRegisterResp;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.ui.guide.GuideActivity;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.main.MainActivity;
import com.lorroren.ma.ui.register.RegisterActivity;
import com.lorroren.ma.ui.register.RegisterInputPhoneActivity;
import com.lorroren.ma.ui.splash.SplashActivity;
import com.lorroren.ma.utils.Md5Utils;
import com.lorroren.ma.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** J1-J4: first run, log in, register, reset a forgotten password. */
public class StartTest extends MATestBase {

    @Test
    public void firstRunShowsGuideThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = follow(splash, GuideActivity.class);
        View enter = guide.findViewById(R.id.iv_enter_app);
        // The enter button stays hidden until the pager reaches page index 3.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(guide, R.id.iv_enter_app);
        follow(guide, LoginActivity.class);
        // Read with a default of true, so a missing key fails the check just as an unchanged flag
        // does.
        assertFalse(PrefsUtils.getInstance().getBoolean("app_first_time_run", true));
    }

    @Test
    public void loginBootstrapsSessionAndAutoLoginSkipsLoginPage() {
        LoginActivity login = login("13800000001", "123456");
        follow(login, MainActivity.class);
        AppCache cache = AppCache.getInstance();
        assertEquals("10001", cache.getCurrentUserId());
        assertTrue(cache.isVolunteer());
        // User info, tags, going tasks and the chat login arrive through separate asynchronous
        // loads, so all of them are polled together.
        waitFor(() -> cache.getCurUserInfo() != null && cache.getTagList() != null && cache.getMyGoingTask() != null
                && "hxid10001".equals(EMChatManager.getInstance().getCurrentUser()));
        assertFalse(cache.getMyGoingTask().isEmpty());

        // With first run marked done and the session cached, the splash should skip both the guide
        // and the login screen.
        PrefsUtils.getInstance().put("app_first_time_run", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitStarted(splash, MainActivity.class);
    }

    @Test
    public void wrongPasswordAndEmptyPasswordAreRefused() {
        LoginActivity login = login("13800000001", "654321");
        // login returns on any toast, so the specific wrong-password message is awaited here.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty password is refused without a request, so the toast is checked right after the
        // click.
        type(login, R.id.edt_pwd, "");
        click(login, R.id.btn_sign_in);
        assertEquals(login.getString(R.string.pls_input_pwd), lastToast());
    }

    @Test
    public void registerWithPhoneCode() {
        RegisterActivity register = openRegister(false, "13900000009");
        // Types a code that is sure to differ from the one sent: 111111 when the server sent
        // 000000, otherwise 000000.
        type(register, R.id.edt_code, "000000".equals(server.lastPhoneCode("13900000009")) ? "111111" : "000000");
        type(register, R.id.edt_pwd, "abc123");
        type(register, R.id.edt_pwd_check, "abc123");
        type(register, R.id.edt_nickname, "小王");
        click(register, R.id.btn_register);
        // The button becoming clickable again marks the end of the failed request.
        waitFor(() -> lastToast() != null && !lastToast().isEmpty() && register.findViewById(R.id.btn_register).isClickable());
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.edt_code, server.lastPhoneCode("13900000009"));
        click(register, R.id.btn_register);
        awaitStarted(register, MainActivity.class);
        // The cached password equals md5_32U of the typed password, not the plain text.
        assertEquals(Md5Utils.md5_32U("abc123"), AppCache.getInstance().getCurrentUserPwd());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        RegisterActivity reset = openRegister(true, "13800000002");
        // In reset mode the registration-only block is hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_register_info).getVisibility());
        type(reset, R.id.edt_code, server.lastPhoneCode("13800000002"));
        type(reset, R.id.edt_pwd, "newpw88");
        type(reset, R.id.edt_pwd_check, "newpw88");
        click(reset, R.id.btn_register);
        awaitStarted(reset, MainActivity.class);
        // Clears the logged-in flag before signing in again with the new password.
        AppCache.getInstance().setHaveLogin(false);
        awaitStarted(login("13800000002", "newpw88"), MainActivity.class);
    }

    @Test
    public void loginGoesOnToJoinedTasksWhenTagAndUserLoadsFail() {
        // A non-null empty list, so reading null later proves the joined-task load ran and failed.
        AppCache.getInstance().setMyGoingTask(new ArrayList<JoinGroupInfoVO>());
        int port = server.port();
        // With the server down, every load started by the login success fails.
        server.stop();
        try {
            LoginRegisterResp resp = new LoginRegisterResp();
            resp.setAk("ak");
            resp.setUserId("10001");
            new BasePresenter() {
            }.doSomethingOfLoginSuccess(resp);
            // the joined-task load runs after both loads failed, and its own failure clears the list
            waitFor(() -> AppCache.getInstance().getMyGoingTask() == null);
        } finally {
            // Restarted in finally on the same port, which the app's address still points to, and
            // stored back in the static field that stopServer uses.
            server = StubServer.start(port);
        }
    }

    /**
     * Opens the phone-entry screen through the forgot-password or register link, submits the phone
     * and returns the registration screen, after asserting that the server recorded a code for
     * that phone.
     */
    private static RegisterActivity openRegister(boolean forgot, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, forgot ? R.id.tv_forgot_pwd : R.id.tv_register);
        RegisterInputPhoneActivity input = follow(login, RegisterInputPhoneActivity.class);
        type(input, R.id.edt_phone, phone);
        click(input, R.id.btn_next_step);
        RegisterActivity register = awaitStarted(input, RegisterActivity.class);
        assertNotNull(server.lastPhoneCode(phone));
        return register;
    }
}
