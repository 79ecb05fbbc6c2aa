package j;

import android.view.ViewTreeObserver;

/** Kind 1 (the one carried): dismisses popup a when its anchor stops showing. */
public final class d_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final E_2 a;

    public d_2(int kind, E_2 popup) {
        this.a = popup;
    }

    @Override
    public void onGlobalLayout() {
        if (a.b() && !a.m.isShown()) {
            a.dismiss();
        }
    }
}
