package k;

import android.view.View;

import j.D_2;

/** Forwards a drag from a view into popup b(): c() starts forwarding, d() stops it. */
public abstract class v0_2 {
    public v0_2(View source) {
        source.setLongClickable(true);
    }

    public abstract D_2 b();

    public abstract boolean c();

    /** Stopping dismisses the popup if it shows. */
    public boolean d() {
        D_2 popup = b();
        if (popup != null && popup.b()) {
            popup.dismiss();
        }
        return true;
    }
}
