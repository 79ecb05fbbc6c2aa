/*
 * Robolectric tests of BridgeHolder in its menu roles. One test wraps a Toolbar and the overflow
 * presenter: mode changes refresh the toolbar's menu providers only once the overflow is showing,
 * and sub-menu open and close calls reach the presenter's callback. The other wraps a cascading
 * popup, where a hover entry queues a message keyed by the hovered menu that fires 200 ms later,
 * and a hover exit removes it.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import fragment.MenuProviderEntry;
import androidx.appcompat.view.menu.StandardMenuPopup;
import menu.CascadingPopup;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.PresenterCallback;
import menu.ShownMenu;
import menu.SubMenuModel;
import widget.OverflowPresenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeHolderMenuTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final MenuModel menu = new MenuModel();
    private final MenuItemModel more = new MenuItemModel(menu, "More");
    private final SubMenuModel sub = new SubMenuModel(menu);
    private final List<String> told = new ArrayList<>();
    /**
     * Records every callback and tags each close by whether sub was the menu closed, so both the
     * order and the all flag can be compared as strings.
     */
    private final PresenterCallback recorder = new PresenterCallback() {
        public void onMenuClosed(MenuModel closed, boolean all) { told.add((closed == sub ? "sub " : "root ") + all); }
        public boolean onSubMenuOpened(MenuModel opened) { return told.add("opened"); }
    };

    @Test
    public void overflowCallbacksAndToolbarRefresh() {
        OverflowPresenter presenter = new OverflowPresenter(activity, menu);
        presenter.callback = recorder;
        activity.setContentView(presenter.button);
        Toolbar toolbar = new Toolbar();
        toolbar.menuView.presenter = presenter;
        int[] refreshed = {0};
        toolbar.menuHost.menuProviders.add(new MenuProviderEntry(() -> refreshed[0]++));
        BridgeHolder bar = new BridgeHolder(toolbar);
        // Called before the overflow opens, so the refresh count checked below comes only from the
        // second call.
        bar.onModeChanged(menu);
        assertTrue(presenter.showOverflowMenu());
        // Runs the posted open; before this, isOverflowShowing is still false.
        shadowOf(Looper.getMainLooper()).idle();
        bar.onModeChanged(menu);
        assertEquals(1, refreshed[0]);
        BridgeHolder callbacks = new BridgeHolder(presenter);
        // Opening the root menu is refused and never reaches the recorder; only sub produces the
        // single "opened" entry.
        assertFalse(callbacks.onSubMenuOpened(menu));
        assertTrue(callbacks.onSubMenuOpened(sub));
        // Closing sub with all set also hides the overflow; the recorder sees the root close with
        // all false before the sub close with all true.
        callbacks.onMenuClosed(sub, true);
        assertFalse(presenter.isOverflowShowing());
        assertEquals(Arrays.asList("opened", "root false", "sub true"), told);
        // A null item is not handled, so the selection reports false.
        assertFalse(bar.onItemSelected(menu, null));
    }

    @Test
    public void hoverTasksRun200MsAheadPerMenu() {
        more.subMenu = sub;
        // These popups are not kept; they are built only so the recorder receives the callbacks
        // for menu and for sub.
        new StandardMenuPopup(0, activity, null, menu, false).setCallback(recorder);
        new StandardMenuPopup(0, activity, null, sub, false).setCallback(recorder);
        CascadingPopup popup = new CascadingPopup();
        popup.showingMenus.add(new ShownMenu(menu));
        popup.showingMenus.add(new ShownMenu(sub));
        BridgeHolder hover = new BridgeHolder(popup);
        hover.onHoverEnter(menu, more);
        // Entering queues a message with what 0 and the hovered menu as its token, and leaving
        // removes it again.
        assertTrue(popup.handler.hasMessages(0, menu));
        hover.onHoverExit(menu, more);
        assertFalse(popup.handler.hasMessages(0, menu));
        hover.onHoverEnter(menu, more);
        // After 199 ms nothing has fired; the next millisecond reaches the 200 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The deeper menu closes; the hovered item's sub-menu has no visible item, so the menu closes.
        assertEquals(Arrays.asList("sub false", "root true"), told);
    }
}
