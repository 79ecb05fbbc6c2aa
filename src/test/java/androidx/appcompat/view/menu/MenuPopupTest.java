/*
 * Robolectric tests of the menu popup helpers. The first test shows a menu through
 * MenuPopupHelper, opens a sub-menu from its list and closes it with the menu key, checking the
 * exact order of presenter callbacks; a popup that was shown and dismissed earlier must stay out
 * of the way. The second drives MenuForwardingListener against the overflow button, whose popup
 * appears only after the main looper idles. It then does the same against an action item whose own
 * popup is the helper stored in actionButtonPopup.
 */
package androidx.appcompat.view.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuPopupCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import menu.MenuItemModel;
import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;
import widget.OverflowPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final MenuModel menu = new MenuModel();
    private final MenuItemModel more = new MenuItemModel(menu, "More");

    @Test
    public void popupShowsMenuOpensSubMenuAndCloses() {
        menu.title = "Title";
        more.subMenu = new SubMenuModel(menu);
        new MenuItemModel(more.subMenu, "Inner");
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        List<String> told = new ArrayList<>();
        MenuPopupHelper helper = new MenuPopupHelper(0, activity, anchor, menu, false);
        helper.presenterCallback = new PresenterCallback() {
            public void onMenuClosed(MenuModel closed, boolean all) { told.add("closed " + (closed == menu) + " " + all); }
            public boolean onSubMenuOpened(MenuModel sub) { return told.add("opened"); }
        };
        // A popup shown and dismissed before opens no sub-menu of its own later.
        MenuPopupHelper earlier = new MenuPopupHelper(0, activity, anchor, menu, false);
        earlier.showPopup(0, 0, false, false);
        StandardMenuPopup stale = (StandardMenuPopup) earlier.popup;
        stale.dismiss();
        // Shown after the earlier popup is dismissed, so every list and window checked below
        // belongs to this helper.
        helper.showPopup(0, 0, false, true);
        StandardMenuPopup popup = (StandardMenuPopup) helper.popup;
        ListView list = popup.getListView();
        assertTrue(helper.isShowing());
        // Row 0 is a header that carries the menu title, which is why the More item is at row 1 in
        // the click below.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(android.R.id.title);
        assertEquals("Title", title.getText().toString());
        assertTrue(popup.r > 0 && popup.r < popup.f);
        assertEquals(popup.r, popup.h.y.getWidth());
        assertEquals(1, MenuPopup.measureIndividualMenuWidth(popup.d, activity, 1));
        // Row 1 (after the header) opens the sub-menu in its own popup, which takes the listener.
        list.performItemClick(null, 1, 1);
        assertNotNull(stale.onDismissListener);
        assertFalse(popup.isShowing());
        // The sub-menu is a separate PopupWindow, so it is fetched through the application shadow
        // rather than from the root popup.
        PopupWindow subWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(subWindow.isShowing());
        // Runs anything the click posted to the main looper before the key event is sent.
        shadowOf(activity.getMainLooper()).idle();
        // Releasing the menu key closes the whole chain: the sub window hides and the helper drops
        // its popup reference.
        subWindow.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(subWindow.isShowing());
        assertNull(helper.popup);
        // The order traced: the root closes alone (closed is menu, all false) when the sub-menu
        // replaces it, then the sub-menu opens, then a non-root close arrives with all set.
        assertEquals(Arrays.asList("closed true false", "opened", "closed false true"), told);
        assertThrows(IllegalStateException.class, popup::f);
    }

    @Test
    public void forwardingInBothModes() {
        OverflowPresenter presenter = new OverflowPresenter(activity, menu);
        activity.setContentView(presenter.button);
        MenuForwardingListener overflow = new MenuForwardingListener(presenter.button, presenter.button);
        assertTrue(overflow.c());
        assertFalse(overflow.d());
        // showOverflowMenu only posts its open to the button, so the popup shows up only after
        // this idle.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(overflow.getPopup().isShowing());
        assertTrue(overflow.d());
        assertFalse(presenter.isOverflowShowing());

        ActionMenuItemView item = new ActionMenuItemView(activity);
        item.itemData = more;
        item.popupCallback = new ActionMenuPopupCallback(presenter);
        presenter.actionButtonPopup = new MenuPopupHelper(0, activity, presenter.button, menu, false);
        // The invoker accepts only the More item, which the item view holds as itemData.
        item.itemInvoker = invoked -> invoked == more;
        MenuForwardingListener action = new MenuForwardingListener(item);
        assertFalse(action.c());
        // Shown between the two checks, so the asserts around it compare the action listener
        // before and after its popup is up.
        presenter.actionButtonPopup.showPopup(0, 0, false, false);
        assertTrue(action.c());
        assertTrue(action.d());
        // After the listener's two calls, the action popup is no longer showing.
        assertFalse(presenter.actionButtonPopup.isShowing());
    }
}
