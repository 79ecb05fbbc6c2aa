/*
 * Base for drag-to-open listeners. Subclasses supply the popup and how forwarding starts, while
 * stopping by default dismisses a showing popup and reports success.
 */
package androidx.appcompat.widget;

import android.view.View;

import androidx.appcompat.view.menu.ShowableListMenu;

/** Forwards a drag from a view into popup getPopup(): c() starts forwarding, d() stops it. */
public abstract class ForwardingListener {
    public ForwardingListener(View source) {
        // Every source becomes long-clickable when a listener is built for it.
        source.setLongClickable(true);
    }

    public abstract ShowableListMenu getPopup();

    public abstract boolean c();

    /** Stopping dismisses the popup if it shows. */
    public boolean d() {
        ShowableListMenu popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }
}
