/*
 * An image view that carries its overflow presenter, so forwarding listeners can open, find and
 * hide that presenter's overflow popup.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

import widget.OverflowPresenter;

/** The overflow button of its presenter. */
public final class OverflowMenuButton extends ImageView {
    public final OverflowPresenter presenter;

    public OverflowMenuButton(Context context, OverflowPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }
}
