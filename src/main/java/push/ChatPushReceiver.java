/*
 * Turns a chat push broadcast into an in-app banner. onReceive filters by action, reads the title,
 * message, chat path and notification id from the extras, and hands a NotificationBanner to
 * MainActivity's UI thread.
 */
package push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.dorvavan.app.MainActivity;
import ir.dorvavan.app.NotificationBanner;

/** Kind 3: shows the in-app banner for an ir.dorvavan.app.CHAT_PUSH broadcast. */
public final class ChatPushReceiver extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public ChatPushReceiver(int i, MainActivity mainActivity) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every other action is ignored, so registering this receiver for more actions changes
        // nothing.
        if (!"ir.dorvavan.app.CHAT_PUSH".equals(intent.getAction())) {
            return;
        }
        // BannerClickListener needs a path; a broadcast without one only closes the banner.
        String chatPath = intent.getStringExtra("chat_path");
        // runOnUiThread runs the banner at once if already on the UI thread and posts it
        // otherwise; a missing notification_id becomes 0.
        this.activity.runOnUiThread(new NotificationBanner(this.activity, intent.getStringExtra("title"),
                intent.getStringExtra("message"), chatPath != null ? chatPath : "",
                intent.getIntExtra("notification_id", 0)));
    }
}
