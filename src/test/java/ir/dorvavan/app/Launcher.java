/*
 * Starts MainActivity under Robolectric as a launcher tap would, or from a link (system property
 * link) or with a push_href extra (system property href), and prints what it sees with a [launch]
 * prefix. It idles through the splash, renders the window into a PNG beside the build's resource
 * APK, then reports the page load to the WebView's client by hand. It idles again to report
 * whether the splash was removed and lists the methods the page can call on window.Android. Native
 * graphics mode lets decor.draw put real pixels into the bitmap.
 */
package ir.dorvavan.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as its launcher icon (or a push / payment link) would; see README. Not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        String href = System.getProperty("href"), link = System.getProperty("link");
        // A link opens as ACTION_VIEW restricted to the app's own package; without one, the
        // package's launcher intent is used.
        Intent intent = link != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                : RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ir.dorvavan.app");
        if (href != null) {
            intent.putExtra("push_href", href);
        }
        say("intent: " + intent.toUri(0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = activity.getBridge().getWebView();
        ShadowWebView web = shadowOf(webView);
        // Runs 1.2 s of main-thread work, so the splash is checked after that time has passed on
        // the looper's clock.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        say("splash shown over the WebView: " + activity.splashLayout.isShown());
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this depends on setup() having
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Into the build directory, where Maven's filtered test config puts the resources.
        Properties config = new Properties();
        config.load(Launcher.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        // The PNG goes into the parent directory of the path under android_resource_apk in the
        // test config.
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "launch-splash.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("window while the splash shows: " + png.getAbsolutePath());
        say("WebView loads: " + web.getLastLoadedUrl());
        say("page got: " + web.getLastEvaluatedJavascript());
        // The page finishes loading, as the WebView reports it to its client.
        web.getWebViewClient().onPageStarted(webView, web.getLastLoadedUrl(), null);
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        say("page finished loading");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A null splashLayout means the splash was removed; the time is measured from the
        // activity's own splash start.
        say("splash gone, checked " + (SystemClock.elapsedRealtime() - activity.getSplashStartTime()) + " ms after start: " + (activity.splashLayout == null));
        say("WebView shows: " + web.getLastLoadedUrl());
        TreeSet<String> calls = new TreeSet<>();
        // getMethods also returns inherited public methods, so only those marked
        // @JavascriptInterface, the ones a page can call, are kept, sorted and without repeats.
        for (Method m : web.getJavascriptInterface("Android").getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                calls.add(m.getName());
            }
        }
        say("window.Android: " + calls);
    }

    private static void say(String line) {
        System.out.println("[launch] " + line);
    }
}
