/*
 * Puts the page's fullscreen video into the window's decor view. It saves the current system UI
 * flags, hides the WebView, switches to immersive fullscreen with sensor orientation, and records
 * the view and its callback on the activity. When the page hides the video, the activity takes
 * over.
 */
package ir.dorvavan.app;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's fullscreen video over the window; MainActivity.exitVideoView undoes it. */
public final class CustomWebChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final WebView webView;

    public CustomWebChromeClient(MainActivity mainActivity, WebView webView, com.getcapacitor.Bridge bridge) {
        this.activity = mainActivity;
        this.webView = webView;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        MainActivity mainActivity = this.activity;
        // A second video while one is shown is refused, so the saved flags stay the pre-video ones.
        if (mainActivity.getVideoView() != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Adding the view to the decor view at match-parent size (-1) covers the whole window,
        // above the app's own content.
        ViewGroup decorView = (ViewGroup) mainActivity.getWindow().getDecorView();
        // Saved before the flags below replace it; the activity keeps it for when the video is
        // hidden.
        mainActivity.setOriginalSystemUiVisibility(decorView.getSystemUiVisibility());
        decorView.addView(view, new ViewGroup.LayoutParams(-1, -1));
        this.webView.setVisibility(View.GONE);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Sensor orientation lets the video rotate freely, whatever orientation the app had
        // before.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mainActivity.setVideoView(view);
        mainActivity.setVideoViewCallback(callback);
    }

    @Override
    public final void onHideCustomView() {
        this.activity.exitVideoView(this.webView);
    }
}
