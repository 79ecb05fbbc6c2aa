package k;

import android.content.Context;
import android.widget.ImageView;

import widget.OverflowPresenter;

/** The overflow button of presenter d. */
public final class j_2 extends ImageView {
    public final OverflowPresenter d;

    public j_2(Context context, OverflowPresenter presenter) {
        super(context);
        this.d = presenter;
    }
}
