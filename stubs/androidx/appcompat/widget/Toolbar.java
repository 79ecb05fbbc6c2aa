// Stand-in for AppCompat's Toolbar: only its menu view's presenter (a.t) and its menu host's providers (G.c), as BridgeHolder reads them.
package androidx.appcompat.widget;

import java.util.concurrent.CopyOnWriteArrayList;

import fragment.MenuProviderEntry;
import widget.OverflowPresenter;

public class Toolbar {
    public final MenuView a = new MenuView();
    public final MenuHost G = new MenuHost();

    public static final class MenuView {
        public OverflowPresenter t;
    }

    public static final class MenuHost {
        public final CopyOnWriteArrayList<MenuProviderEntry> c = new CopyOnWriteArrayList<>();
    }
}
