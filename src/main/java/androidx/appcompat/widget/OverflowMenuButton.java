package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

import widget.OverflowPresenter;

/** The overflow button of presenter d. */
public final class OverflowMenuButton extends ImageView {
    public final OverflowPresenter d;

    public OverflowMenuButton(Context context, OverflowPresenter presenter) {
        super(context);
        this.d = presenter;
    }
}
