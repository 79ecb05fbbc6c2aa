/*
 * Checks that a launcher start puts the app's WebView first in the content view and the splash
 * last, so the splash is drawn over the page. It also checks the loaded URL and that the page is
 * given the Android interface.
 */
package ir.dorvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithSplashOverTheAppPageAndAndroidInterface() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        WebView webView = activity.getBridge().getWebView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(webView, content.getChildAt(0));
        // Last child means drawn on top of the WebView until it is removed.
        assertSame(activity.splashLayout, content.getChildAt(content.getChildCount() - 1));
        assertTrue(activity.splashLayout.isShown());
        assertEquals("https://app.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof MainActivity.AndroidInterface);
    }
}
