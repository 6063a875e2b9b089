/*
 * Drives the installed app end to end under Robolectric to collect screenshots rather than to
 * assert anything. It starts StubServer and builds the launcher activity. For up to ten screens it
 * settles the looper, reports the screen, acts on it according to the view ids it holds, and moves
 * on to whatever activity that screen started. The shot field numbers the report files across the
 * whole run.
 */
package com.lorroren.ma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in on the manifest's address, launches the app from its
 * launcher, follows the screens it opens (guide, login with the demo account, the main screen's four tabs) and, for each, prints the
 * activity, its title and its visible texts and saves a screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Incremented before each file name is formatted, so screenshots are numbered 01, 02 and so on
     * in report order.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // No address override happens here, so the server listens on the fixed port that the app's
        // manifest address expects.
        StubServer server = StubServer.start(18080);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.lorroren.ma");
            Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            for (int step = 0; a != null && step < 10; step++) {
                // Six settle rounds add about three seconds of looper time and real time before
                // the first report.
                for (int i = 0; i < 6; i++) {
                    settle();
                }
                report(a);
                // Screens are recognised by the views they hold: the guide pager is checked first,
                // then the sign-in button, then the tab bar.
                if (a.findViewById(R.id.vp_guide) != null) {
                    ((ViewPager) a.findViewById(R.id.vp_guide)).setCurrentItem(3);
                    // Page index 3 is where the enter button becomes visible, so the guide is
                    // reported again before the button is clicked.
                    settle();
                    report(a);
                    a.findViewById(R.id.iv_enter_app).performClick();
                } else if (a.findViewById(R.id.btn_sign_in) != null) {
                    ((TextView) a.findViewById(R.id.edt_user_name)).setText("13800000001");
                    ((TextView) a.findViewById(R.id.edt_pwd)).setText("123456");
                    a.findViewById(R.id.btn_sign_in).performClick();
                } else if (a.findViewById(R.id.tv_tab_myself) != null) {
                    // The report above covers the main screen as it opened; each of these three
                    // tab clicks adds its own report.
                    for (int tab : new int[]{R.id.tv_tab_nearby, R.id.tv_tab_msg, R.id.tv_tab_myself}) {
                        a.findViewById(tab).performClick();
                        for (int i = 0; i < 4; i++) {
                            settle();
                        }
                        report(a);
                    }
                }
                a = next(a);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Polls up to twenty settle rounds, about ten seconds, for a started activity, then consumes
     * that intent and builds its activity; returns null when nothing was started.
     */
    private Activity next(Activity from) throws Exception {
        for (int i = 0; i < 20 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            settle();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // the app's clock moves with the real one, so delayed posts (banner, broadcast line) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to deliver replies between looper
            // passes.
            Thread.sleep(50);
        }
    }

    /**
     * The title line prints the top banner's texts joined by spaces, or the activity title when
     * the banner is missing or shows no visible text.
     */
    private void report(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View banner = a.findViewById(R.id.ma_top_banner);
        List<String> title = new ArrayList<>();
        if (banner != null) {
            collect(banner, title);
        }
        System.out.println("== " + a.getClass().getName());
        System.out.println("   title: " + (title.isEmpty() ? a.getTitle() : String.join(" ", title)));
        System.out.println("   texts: " + texts);
        System.out.println("   screenshot: " + png.getPath());
    }

    /**
     * Walks depth first in child order and prunes any subtree whose root is not shown; every
     * non-empty TextView, buttons and edit fields included, adds its text.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
