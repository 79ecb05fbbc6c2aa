// Stand-in for AppCompat's Toolbar: only its menu view's presenter and its menu host's providers, as BridgeHolder reads them.
package androidx.appcompat.widget;

import java.util.concurrent.CopyOnWriteArrayList;

import fragment.MenuProviderEntry;
import widget.OverflowPresenter;

public class Toolbar {
    public final MenuView menuView = new MenuView();
    public final MenuHost menuHost = new MenuHost();

    public static final class MenuView {
        public OverflowPresenter presenter;
    }

    public static final class MenuHost {
        public final CopyOnWriteArrayList<MenuProviderEntry> menuProviders = new CopyOnWriteArrayList<>();
    }
}
