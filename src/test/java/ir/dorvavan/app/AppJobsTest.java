/*
 * Robolectric tests that drive MainActivity end to end through the JavaScript interface named
 * Android, its WebView clients, intents and broadcasts. start builds and sets up the activity and
 * then idles the main looper for 100 ms, and pageLoad replays page start and finish on the
 * installed WebViewClient. install registers a fake app with an intent filter on the shadow
 * package manager, so that with checkActivities(true) only apps the test added resolve. The tests
 * cover splash and theme colours, error retry and the offline page, push tokens and hrefs, payment
 * links, chat banners, fullscreen video, market and messenger hand-offs, share cards and the
 * notification permission.
 */
package ir.dorvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The app's jobs, each driven through MainActivity as the page (window.Android) and Android do. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Expected dark and light theme colours, as RGB values.
     */
    private static final int DARK = Color.rgb(34, 29, 16), LIGHT = Color.rgb(248, 248, 246);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can send new intents and lifecycle steps to the activity it started last.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The 100 ms idle lets start-up work posted to the main looper run before a test reads any
        // state.
        idle(100);
        return controller.get();
    }

    private static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static WebView web(MainActivity a) {
        return a.getBridge().getWebView();
    }

    private static MainActivity.AndroidInterface android(MainActivity a) {
        // Fetches the object that MainActivity registered on the WebView under the name Android,
        // the same one page scripts call.
        return (MainActivity.AndroidInterface) shadowOf(web(a)).getJavascriptInterface("Android");
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Makes an app with an activity for action (and a data scheme or type) present on the device. */
    private void install(String pkg, String action, String schemeOrType) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A value with a slash is added as a MIME type, any other value as a URI scheme; null adds
        // no data condition, which is how the chooser is registered.
        if (schemeOrType != null && schemeOrType.contains("/")) {
            filter.addDataType(schemeOrType);
        } else if (schemeOrType != null) {
            filter.addDataScheme(schemeOrType);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Plays the current page's load through the WebView's client, as the WebView would. */
    private static void pageLoad(MainActivity a) {
        WebView w = web(a);
        String url = shadowOf(w).getLastLoadedUrl();
        // Only the client's callbacks run, with a null favicon; nothing is fetched.
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    private static int splashColor(MainActivity a) {
        return ((ColorDrawable) a.splashLayout.getBackground()).getColor();
    }

    @Test
    @Config(qualifiers = "night")
    public void splashPaintsSavedThemeElseNightModeAndFadesAfterPageLoadAndMinimumTime() {
        // Frames run only as the test lets time pass, so starting does not play the splash's time.
        ShadowChoreographer.setPaused(true);
        MainActivity a = start(launch());
        // With the night qualifier and no saved choice, the splash uses the dark colour.
        assertEquals(DARK, splashColor(a));
        pageLoad(a);
        // At 2400 ms after the page load the splash is still there, and 600 ms more removes it, so
        // it leaves between 2.4 s and 3 s.
        idle(2400);
        assertNotNull(a.splashLayout);
        idle(600);
        assertNull(a.splashLayout);

        // setSystemBars(false) saves a light choice under dark_theme and repaints the status bar,
        // the window background and the status icon style.
        android(a).setSystemBars(false);
        assertFalse(app.getSharedPreferences("dorvavan_appearance", 0).getBoolean("dark_theme", true));
        assertEquals(LIGHT, a.getWindow().getStatusBarColor());
        assertEquals(LIGHT, ((ColorDrawable) a.getWindow().getDecorView().getBackground()).getColor());
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // The saved choice beats night mode at the next start; without a page load the splash stays.
        MainActivity b = start(launch());
        assertEquals(LIGHT, splashColor(b));
        idle(5000);
        assertNotNull(b.splashLayout);
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // isForMainFrame answers with mainFrame, and every other method call gets the same fixed
        // Uri.
        return (WebResourceRequest) Proxy.newProxyInstance(AppJobsTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse("https://app.example/x"));
    }

    @Test
    public void mainFrameErrorRetriesOnceThenShowsOfflinePageAndGoodLoadRearms() {
        MainActivity a = start(launch());
        WebView w = web(a);
        ShadowWebView sw = shadowOf(w);
        WebViewClient client = sw.getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // An error outside the main frame changes nothing: neither the retry flag nor the
        // main-frame flag is set.
        client.onReceivedError(w, request(false), error);
        assertFalse(a.retryAttempted || a.mainFrameError);
        // The first main-frame error schedules one reload for 500 ms later; at 499 ms there is
        // none, and one more millisecond brings it.
        client.onReceivedError(w, request(true), error);
        idle(499);
        assertEquals(0, sw.getReloadInvocations());
        idle(1);
        assertEquals(1, sw.getReloadInvocations());
        // A second error after the retry reloads no more and loads the offline page as data with
        // the app's base URL.
        client.onReceivedError(w, request(true), error);
        idle(1000);
        assertEquals(1, sw.getReloadInvocations());
        assertEquals("https://app.example", sw.getLastLoadDataWithBaseURL().baseUrl);

        // A successful page load clears retryAttempted, so the next error may retry again.
        pageLoad(a);
        assertFalse(a.retryAttempted);
    }

    @Test
    public void pushTokenIsSavedAndHandedToPageAtStartAndOnRequestElseFailureHook() {
        MainActivity a = start(launch());
        // The token is read from the firebase_messaging preferences and is expected to be copied
        // into the app's push preferences.
        String token = app.getSharedPreferences("firebase_messaging", 0).getString("token", null);
        assertEquals(token, a.getSharedPreferences("dorvavan_push", 0).getString("latest_fcm_token", null));
        ShadowWebView sw = shadowOf(web(a));
        // At start the page gets the token as a global, plus a call to its hook if the page
        // defined one.
        assertEquals("window.DORVAVAN_FCM_TOKEN=\"" + token + "\";if(window.onFcmTokenReceived) window.onFcmTokenReceived(window.DORVAVAN_FCM_TOKEN);",
                sw.getLastEvaluatedJavascript());
        android(a).getFcmToken();
        // idle(0) runs any reply queued on the main looper without moving the clock.
        idle(0);
        assertEquals("window.__DORVAVAN_FCM_TOKEN__('" + token + "');", sw.getLastEvaluatedJavascript());
        // A token containing a single quote is never embedded in script; the page's failure hook
        // is called instead.
        app.getSharedPreferences("firebase_messaging", 0).edit().putString("token", "bad'token").commit();
        android(a).getFcmToken();
        idle(0);
        assertEquals("window.__DORVAVAN_FCM_GET_FAIL__();", sw.getLastEvaluatedJavascript());
    }

    @Test
    public void pushHrefReachesPageOnceFromLaunchAndNewIntentAndBadHrefsAreIgnored() {
        MainActivity a = start(launch().putExtra("push_href", "/chat/42"));
        ShadowWebView sw = shadowOf(web(a));
        // The path is escaped with slashes written as \/, then both stored in a global and
        // dispatched as a custom event.
        assertEquals("window.__DORVAVAN_PUSH_HREF__ = \"\\/chat\\/42\";window.dispatchEvent(new CustomEvent('dorvavan:push-href',"
                + " { detail: { href: \"\\/chat\\/42\" } }));", sw.getLastEvaluatedJavascript());
        // Sets a known last script, so the later check can show that the rejected hrefs evaluated
        // nothing.
        web(a).evaluateJavascript("marker", null);
        pageLoad(a);
        // A protocol-relative href and an href without a leading slash are both ignored.
        controller.newIntent(launch().putExtra("href", "//evil.example/x"));
        controller.newIntent(launch().putExtra("href", "chat/1"));
        idle(300);
        assertEquals("marker", sw.getLastEvaluatedJavascript());

        controller.newIntent(launch().putExtra("href", "/wallet"));
        idle(0);
        assertTrue(sw.getLastEvaluatedJavascript().startsWith("window.__DORVAVAN_PUSH_HREF__ = \"\\/wallet\";"));
    }

    @Test
    public void paymentLinkLoadsBuiltUrlOnceAfterFirstPageLoadAndOnNewIntent() {
        MainActivity a = start(link("dorvavan://payment?payment=ok&Authority=A7&purchase=premium"));
        WebView w = web(a);
        ShadowWebView sw = shadowOf(w);
        // Before the first page load the normal start address is loaded, not the payment target.
        assertEquals("https://app.example", sw.getLastLoadedUrl());
        pageLoad(a);
        idle(0);
        // payment=ok leads to the profile page, with the whole query passed through unchanged.
        assertEquals("https://app.lumora.example/profile?payment=ok&Authority=A7&purchase=premium", sw.getLastLoadedUrl());
        w.loadUrl("about:blank");
        pageLoad(a);
        // A link with the wrong scheme and one with the wrong host are both ignored, leaving the
        // blank page loaded.
        controller.newIntent(link("https://payment?payment=ok"));
        controller.newIntent(link("dorvavan://other?payment=ok"));
        idle(300);
        assertEquals("about:blank", sw.getLastLoadedUrl());

        // payment=failed goes to the wallet page instead, again keeping the query.
        controller.newIntent(link("dorvavan://payment?payment=failed&purchase=coins"));
        idle(0);
        assertEquals("https://app.lumora.example/wallet?payment=failed&purchase=coins", sw.getLastLoadedUrl());
    }

    private void chatPush(String title, String path, int id) {
        // The broadcast is limited to the app's own package; the 400 ms idle lets the banner
        // appear.
        app.sendBroadcast(new Intent("ir.dorvavan.app.CHAT_PUSH").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("message", "hi").putExtra("chat_path", path).putExtra("notification_id", id));
        idle(400);
    }

    private static String bannerTitle(LinearLayout banner) {
        // The title text is the first child of the banner's second child.
        return ((TextView) ((LinearLayout) banner.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    @Test
    public void chatPushShowsBannerThatOpensChatCancelsNotificationAndHides() {
        MainActivity a = start(launch());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 exists beforehand, so the click can be shown to cancel it.
        nm.notify(7, new Notification());
        // A blank title falls back to the app's built-in default title.
        chatPush(" ", "/chat/9", 7);
        LinearLayout first = a.banner;
        assertEquals("پیام جدید", bannerTitle(first));
        // The click opens the chat path in the page, cancels notification 7 and removes the
        // banner.
        first.performClick();
        idle(400);
        assertTrue(shadowOf(web(a)).getLastEvaluatedJavascript().startsWith("window.__DORVAVAN_PUSH_HREF__ = \"\\/chat\\/9\";"));
        assertNull(shadowOf(nm).getNotification(7));
        assertNull(a.banner);

        chatPush("Sara", "/profile", 0);
        LinearLayout older = a.banner;
        // A newer push replaces the banner that is showing and detaches the older one.
        chatPush("Reza", "/profile", 0);
        assertNull(older.getParent());
        assertEquals("Reza", bannerTitle(a.banner));
        // The banner hides on its own within 4.9 s of the broadcast: the 400 ms in chatPush plus
        // this 4500 ms.
        idle(4500);
        assertNull(a.banner);

        // Once the activity is stopped, later pushes show no banner.
        controller.pause().stop();
        chatPush("Late", "/chat/1", 0);
        assertNull(a.banner);
    }

    @Test
    public void fullscreenVideoHidesWebViewUntilBackOrPageLeavesAndViewerSwitchesImmersive() {
        MainActivity a = start(launch());
        View decor = a.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
        int[] hidden = {0};
        View video = new View(a);
        // Showing a custom view hides the WebView, adds the video to the decor view, hides
        // navigation and lets the sensor choose the orientation.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertEquals(View.GONE, web(a).getVisibility());
        assertEquals(decor, video.getParent());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
        // Back while in fullscreen leaves fullscreen instead of finishing, restores the flags and
        // portrait, and calls the callback once.
        a.onBackPressed();
        assertEquals(View.VISIBLE, web(a).getVisibility());
        assertNull(video.getParent());
        assertEquals(flags, decor.getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(1, hidden[0]);
        assertFalse(a.isFinishing());

        chrome.onShowCustomView(video, () -> hidden[0]++);
        // onHideCustomView from the page takes the same exit path, bringing the callback count to
        // 2.
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, web(a).getVisibility());
        assertEquals(2, hidden[0]);

        // setVideoViewerOpen(true) switches to immersive sticky with sensor orientation; false
        // restores the saved flags and portrait.
        android(a).setVideoViewerOpen(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
        android(a).setVideoViewerOpen(false);
        assertEquals(flags, decor.getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void versionAndMarketAnswersAndMarketUpdateOpensBazaarElseBrowser() throws Exception {
        MainActivity a = start(launch());
        assertEquals("1.0", android(a).getAppVersionName());
        assertEquals(1, android(a).getAppVersionCode());
        assertEquals("bazaar", android(a).getMarket());
        // From here on, an intent with no matching installed app fails to resolve.
        shadowOf(app).checkActivities(true);
        install("com.android.browser", Intent.ACTION_VIEW, "https");
        // With only a browser installed, the store page opens with no package set, so the system
        // picks the handler.
        android(a).openMarketUpdate();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals("https://cafebazaar.ir/app/ir.dorvavan.app", opened.getDataString());
        assertNull(opened.getPackage());
        // Once the market app is installed, the same call targets its package directly.
        install("com.farsitel.bazaar", Intent.ACTION_VIEW, "https");
        android(a).openMarketUpdate();
        assertEquals("com.farsitel.bazaar", shadowOf(a).getNextStartedActivity().getPackage());
    }

    @Test
    public void supportOpensBaleElseTelegramAndTextGoesToKnownMessengerElseChooser() throws Exception {
        MainActivity a = start(launch());
        shadowOf(app).checkActivities(true);
        install("org.telegram.messenger", Intent.ACTION_VIEW, "https");
        // The system chooser is made resolvable, so the share fallback can start.
        install("android", Intent.ACTION_CHOOSER, null);
        // With only the fallback messenger installed, support opens its web link; once the
        // preferred messenger is present, the intent targets that package instead.
        android(a).openSupport();
        assertEquals("https://t.me/lumoraApp", shadowOf(a).getNextStartedActivity().getDataString());
        install("ir.nasim", Intent.ACTION_VIEW, "https");
        android(a).openSupport();
        assertEquals("ir.nasim", shadowOf(a).getNextStartedActivity().getPackage());

        install("ir.resaneh1.iptv", Intent.ACTION_SEND, "text/plain");
        // Shared text is cut to 10,000 characters: 10,050 go in and 10,000 come out.
        android(a).shareTextToApp("rubika", "x".repeat(10_050));
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("ir.resaneh1.iptv", sent.getPackage());
        assertEquals(10_000, sent.getStringExtra(Intent.EXTRA_TEXT).length());
        // An app key whose messenger is not installed falls back to a chooser that wraps the same
        // text.
        android(a).shareTextToApp("eitaa", "salam");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("salam", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instagramCardIsCheckedWrittenSweptAndSharedByContentUri() throws Exception {
        MainActivity a = start(launch());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0};
        // Ten bytes encoded as base64 in a data URL; the written file's length later shows they
        // were decoded.
        String card = "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
        // Data URLs not labelled image/png are refused, even when they carry the same bytes.
        assertFalse(android(a).shareImageToInstagram(card.replace("png", "gif")));
        assertFalse(android(a).shareImageToInstagram("data:image/jpeg;base64," + Base64.getEncoder().encodeToString(png)));
        File dir = new File(a.getCacheDir(), "share-cards");
        dir.mkdirs();
        File old = new File(dir, "dorvavan-old.png"), other = new File(dir, "mine.png");
        assertTrue(old.createNewFile() && other.createNewFile());
        // Both files are made 25 hours old; only the one with the app's card prefix is swept by
        // the share below.
        old.setLastModified(System.currentTimeMillis() - 25 * 3600_000L);
        other.setLastModified(System.currentTimeMillis() - 25 * 3600_000L);

        assertTrue(android(a).shareImageToInstagram(card));
        idle(0);
        assertFalse(old.exists());
        assertTrue(other.exists());
        // Without the target app installed, sharing goes through a chooser that carries a
        // FileProvider content URI under the app's authority.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ir.dorvavan.app.fileprovider", uri.getAuthority());
        File written = new File(dir, uri.getLastPathSegment());
        // The file named by the URI's last segment holds all 10 decoded bytes.
        assertEquals(10, written.length());

        install("com.instagram.android", Intent.ACTION_SEND, "image/png");
        // With the app installed, the send goes to it directly with type image/png.
        assertTrue(android(a).shareImageToInstagram(card));
        idle(0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("image/png", sent.getType());
    }

    @Test
    public void firstStartAsksNotificationPermissionUnlessGranted() {
        MainActivity a = start(launch());
        // The first start asks for the notification permission with request code 1201.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1201, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A start after the permission is granted makes no request.
        assertNull(shadowOf(start(launch())).getLastRequestedPermission());
    }
}
