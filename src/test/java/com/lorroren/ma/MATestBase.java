package com.lorroren.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started in-process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MATestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 takes any free port. One server is shared by every test in the class.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** ButterKnife drops a click while its static flag waits for a post that an ended test never ran. */
    @Before
    public void enableClicks() throws Exception {
        // The flag is static, so a value left over from an earlier test would carry into this one.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the manifest's setting points the app at this machine; tests take any free port
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lorroren.ma").applicationInfo.metaData
                .putString("MA_SERVER_ADDR", "http://127.0.0.1:" + server.port());
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) {
        // 10 s deadline. The condition is checked after each idle, and the short sleep lets reply
        // threads post to the looper.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception thrown by the condition fails the test straight away, without
            // retrying.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Launches the activity that {@code from} started last, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The intent is compared by class name, so a different screen fails here and does not cast
        // wrongly.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until {@code from} starts an activity, then launches it. */
    protected static <T extends Activity> T awaitStarted(final Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, expected);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Runs whatever the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as a person would. */
    protected static LoginActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_name, phone);
        type(login, R.id.edt_pwd, pwd);
        click(login, R.id.btn_sign_in);
        // Returns on either outcome: a started screen or a toast. The caller decides which one it
        // expected.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || lastToast() != null);
        return login;
    }

    /** Logs in and opens the main screen once the session (user, tags, going tasks) is loaded. */
    protected static MainActivity loginToMain(String phone, String pwd) {
        // This fails with "no activity started" if the login ended in a toast.
        MainActivity main = follow(login(phone, pwd), MainActivity.class);
        AppCache cache = AppCache.getInstance();
        waitFor(() -> cache.getCurUserInfo() != null && cache.getMyGoingTask() != null);
        return main;
    }

    /** Asks the backend stand-in directly, as another client would. */
    protected static String post(String path, String form) {
        try {
            // Goes straight to the stub and bypasses the app. Writing the body turns the request
            // into a POST.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            // The "\\A" delimiter reads the whole body as one token. An empty body gives "".
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String lastToast() {
        // Null while no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
