package k;

import j.c_2;

import widget.OverflowPresenter;

/** An action item view's popup callback: its popup is a.t. */
public final class h implements c_2 {
    public final OverflowPresenter a;

    public h(OverflowPresenter presenter) {
        this.a = presenter;
    }
}
