/*
 * Prepares the app for every Robolectric test in the package. pointAtStub waits for worker threads
 * left by earlier tests and starts one StubServer per JVM over a temporary content folder. It then
 * writes that server's URL into the saved preference and both static URLs in Constant, and routes
 * plain HTTP through the server as a proxy. startHome calls pointAtStub first, gives the package a
 * signature, builds HomeGroupActivity and accepts the privacy dialog. It then uses waitFor to
 * drive the main looper until the start layout is gone. texts walks a view tree so tests can
 * assert on what is visible.
 */
package com.privetia.listenhigh;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a fresh install does, pointed at the stand-in server of stubs/. */
public final class AppRun {
    /**
     * Null until the first pointAtStub call; after that it is kept for the rest of the JVM, so
     * later tests reuse the same port and content folder.
     */
    public static HttpServer server;
    /** The folder the stand-in serves: tests put the content files they need here. */
    public static File content;

    private AppRun() {
    }

    /** Starts the stand-in once per test JVM and points the app's server setting at it. */
    public static String pointAtStub() throws Exception {
        // A fresh install: no thread that an earlier test's app started is still at work on the shared statics.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads created without a name are called Thread-N, so this catches them. Each gets
            // up to ten seconds to finish, and one still running after that is left as it is.
            if (t.getName().startsWith("Thread-") && t != Thread.currentThread()) {
                t.join(10000);
            }
        }
        if (server == null) {
            content = Files.createTempDirectory("content").toFile();
            // Port 0 lets the system pick a free port; the port it chose is read back from
            // getAddress below.
            server = StubServer.start(0, content);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        Context app = RuntimeEnvironment.getApplication();
        // Dropping the cached preferences handle makes the next save open this test's application
        // preferences instead of reusing an earlier test's.
        PrefUtil.preferences = null;
        PrefUtil.save_URL_IP_USE(app, url);
        // Both static URLs get the same value, so whichever one the app reads reaches the stub
        // server.
        Constant.URL_IP = Constant.URL_IP_OTHER = url;
        // After a failed download the app turns to its other servers (CommonUtil.changeUriIp): the stand-in proxies them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return url;
    }

    /** The launcher's own start: accepts the first launch's privacy dialog and waits for the home screen. */
    public static ActivityController<HomeGroupActivity> startHome() throws Exception {
        pointAtStub();
        Context app = RuntimeEnvironment.getApplication();
        // The host's part: an installed app has a signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        // setup runs create, start and resume, and the first-launch privacy dialog appears during
        // these steps.
        ActivityController<HomeGroupActivity> c = Robolectric.buildActivity(HomeGroupActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog shows only on a first launch; on later launches there is none or it is
        // already closed, so the click is guarded.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.commondialog_ok).performClick();
        }
        View start = c.get().findViewById(R.id.base_start_layout);
        waitFor(() -> start.getVisibility() == View.GONE, 10000);
        return c;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline is wall time. With ms 10000 the loop gives up with an AssertionError
        // roughly ten seconds after the call.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Each pass advances the main looper's clock by 100 ms and runs what is due before the
            // condition is tested. A condition that is already true therefore returns after
            // exactly one pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The short real sleep gives background threads time to post their results to the main
            // looper before the next pass.
            Thread.sleep(20);
        }
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is hidden or gone skips its whole subtree, so text under a collapsed layout
        // never appears in the result.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so blank labels add no empty lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
