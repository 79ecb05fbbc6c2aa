/*
 * Handles a tap on the in-app notification banner. A path starting with /chat is stored as the
 * activity's pending link and dispatched to the bridge WebView. A nonzero notification id cancels
 * the matching system notification. The banner is then dismissed using the same density it was
 * built with.
 */
package ir.dorvavan.app;

import android.view.View;
import android.widget.LinearLayout;

import notifications.NotificationManagerWrapper;

public final class BannerClickListener implements View.OnClickListener {
    public final String chatPath;
    public final MainActivity activity;
    public final int notificationId;
    public final LinearLayout layout;
    public final float density;

    public BannerClickListener(String str, MainActivity mainActivity, int i, LinearLayout linearLayout, float f) {
        this.chatPath = str;
        this.activity = mainActivity;
        this.notificationId = i;
        this.layout = linearLayout;
        this.density = f;
    }

    @Override
    public final void onClick(View view) {
        int i = MainActivity.defaultIndex;
        String str = this.chatPath;
        boolean startsWith = str.startsWith("/chat");
        MainActivity mainActivity = this.activity;
        if (startsWith) {
            mainActivity.pendingPushHref = str;
            mainActivity.dispatchPendingHref(mainActivity.bridge.webView);
        }
        // Zero means no system notification belongs to this banner, so nothing is cancelled.
        if (this.notificationId != 0) {
            new NotificationManagerWrapper(mainActivity).manager.cancel((String) null, this.notificationId);
        }
        MainActivity.dismissBanner(mainActivity, this.layout, this.density);
    }
}
