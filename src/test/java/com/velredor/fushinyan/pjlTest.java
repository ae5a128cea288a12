/*
 * Drives the pjl splash activity under Robolectric and checks which activity it starts, when, and
 * whether it finishes. Each test first clears the shared statics a.k and a.st. It may then store
 * an int under kp in the pj8data preferences, build the activity, and wait for the loader to turn
 * a.k on. Finally it advances the main looper on a clock counted from the start and reads the
 * class name of the next started intent.
 */
package com.velredor.fushinyan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.a;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.nifty.cloud.mb.ncmbgcmplugin.UnityPlayerProxyActivity;
import com.velredor.fushinyan.pj.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class pjlTest {
    /**
     * Expected class name whenever no stored kind applies and the splash falls back.
     */
    private static final String UNITY = UnityPlayerProxyActivity.class.getName();
    private Context context;
    private long startedAt;
    private ActivityController<pjl> controller;
    private pjl splash;

    @Before
    public void reset() {
        // Statics outlive a single test, so a.k must start false here or the wait in start would
        // pass at once.
        context = RuntimeEnvironment.getApplication();
        a.k = false;
        a.st = 0;
    }

    /** Stores kp (when above 0), starts the splash and waits, bounded, for its loader thread. */
    private void start(int kp) throws InterruptedException {
        // commit writes synchronously, so the value is in place before setup reads it; kp 0 writes
        // nothing, leaving earlier writes in the same test untouched.
        if (kp > 0) context.getSharedPreferences("pj8data", Context.MODE_PRIVATE).edit().putInt("kp", kp).commit();
        // Taken before setup, so the offsets passed to startedBy count from activity creation.
        startedAt = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(pjl.class).setup();
        splash = controller.get();
        // Bounded at 500 sleeps of 10 ms, about five seconds, so a loader that never sets a.k lets
        // the test go on instead of hanging.
        for (int i = 0; i < 500 && !a.k; i++) Thread.sleep(10);
    }

    /** Runs the main looper until ms after the start; returns the class started by then, if any. */
    private String startedBy(long ms) {
        // Idles only the time left until the target: with 200 ms already elapsed, startedBy(3000)
        // idles 2800 ms, and a later call with the same offset idles zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, startedAt + ms - SystemClock.uptimeMillis())));
        // Each call consumes the intent it returns, so a later call sees only newer starts.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private int imageResource() {
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The last child added to the content view holds the image as the background of its first
        // child.
        ViewGroup lm = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return shadowOf(lm.getChildAt(0).getBackground()).getCreatedFromResId();
    }

    @Test
    public void portraitShowsPj0() throws Exception {
        start(0);
        assertEquals(R.drawable.pj0, imageResource());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsPj1() throws Exception {
        start(0);
        assertEquals(R.drawable.pj1, imageResource());
    }

    @Test
    public void loaderLetsStoredKindPickTheClassAfterThreeSeconds() throws Exception {
        start(1);
        // One millisecond short of three seconds nothing has started yet.
        assertNull(startedBy(2999));
        assertEquals("com.pujia.y", startedBy(3000));
        // Handing off to an SDK class leaves the splash open, unlike the fallback.
        assertFalse(splash.isFinishing());
        assertEquals(2, a.st);
    }

    @Test
    public void nothingStoredHandsOffToUnityAndFinishes() throws Exception {
        start(0);
        assertEquals(UNITY, startedBy(3000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedKindPicksTheClass() throws Exception {
        // Index kp - 1 gives the class expected for kp 1 to 5.
        String[] classes = {"y", "x", "z", "v", "u"};
        for (int kp = 1; kp <= 5; kp++) {
            start(kp);
            assertEquals("com.pujia." + classes[kp - 1], startedBy(3000));
        }
        // Cleared so the next assertion shows st is set on the fallback as well.
        a.st = 0;
        start(9);
        assertEquals(UNITY, startedBy(3000));
        assertEquals(2, a.st);
        // With this metadata even kind 5, which alone maps to u, falls back and the splash
        // finishes.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putInt("pujiasdkver", 2);
        start(5);
        assertEquals(UNITY, startedBy(3000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningAfterHandoffOpensUnity() throws Exception {
        start(2);
        assertEquals("com.pujia.x", startedBy(3000));
        // Returning to the splash after a handoff starts the fallback.
        controller.pause().resume();
        assertEquals(UNITY, startedBy(3000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backKeyIsIgnored() throws Exception {
        start(0);
        // Both halves of the press are sent so either handler would see it.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void nendPermissionsAreDeclared() throws Exception {
        PackageManager pm = context.getPackageManager();
        // Both permission names resolve to this application's package.
        assertEquals("com.velredor.fushinyan", pm.getPermissionInfo(net.nend.android.Manifest.permission.C2D_MESSAGE, 0).packageName);
        assertEquals("com.velredor.fushinyan", pm.getPermissionInfo(net.nend.unity.plugin.Manifest.permission.C2D_MESSAGE, 0).packageName);
    }
}
