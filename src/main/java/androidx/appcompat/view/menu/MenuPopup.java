/*
 * Base for menu popups. Subclasses implement showing, dismissing and configuration, while this
 * class turns row clicks into item actions. It also supplies two static helpers that size rows and
 * decide icon spacing before a popup is shown.
 */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import menu.MenuItemModel;
import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;

/** A popup presenting a menu; a clicked row performs its item. a: bounds the popup grows from. */
public abstract class MenuPopup implements ShowableListMenu, AdapterView.OnItemClickListener {
    /**
     * Null means no epicenter; StandardMenuPopup copies it into the list popup's epicenter bounds
     * on each show.
     */
    public Rect a;

    public abstract void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    public abstract boolean d();

    public abstract void g();

    public abstract void setCallback(PresenterCallback callback);

    public abstract boolean onSubMenuSelected(SubMenuModel subMenu);

    public abstract void addMenu(MenuModel menu);

    public abstract void n(View anchor);

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void p(int gravity);

    public abstract void setHorizontalOffset(int horizontalOffset);

    public abstract void r(PopupWindow.OnDismissListener listener);

    public abstract void s(boolean showTitle);

    public abstract void setVerticalOffset(int verticalOffset);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemModel item = (MenuItemModel) parent.getItemAtPosition(position);
        // The item is performed by item.menu, not by this popup's menu, so an item always goes to
        // the menu that owns it.
        item.menu.performItemAction(item);
    }

    /** Width of the widest row, measured unbounded; max as soon as one reaches it. */
    public static int measureIndividualMenuWidth(ListAdapter adapter, Context context, int max) {
        // A throwaway parent gives inflated rows layout params to resolve against; it is never
        // attached.
        FrameLayout parent = new FrameLayout(context);
        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        // The row is passed back as the recycled view, so one view is measured again for every
        // position.
        View row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            row = adapter.getView(i, row, parent);
            row.measure(unbounded, unbounded);
            width = Math.max(width, row.getMeasuredWidth());
            // Stopping early skips the remaining rows; for example, with max 540 and a row 600
            // wide, the result is 540 at once.
            if (width >= max) {
                return max;
            }
        }
        return width;
    }

    /** True when a visible item has an icon, so rows keep room for one. */
    public static boolean shouldPreserveIconSpacing(MenuModel menu) {
        for (MenuItemModel item : menu.items) {
            if (item.visible && item.icon != null) {
                return true;
            }
        }
        return false;
    }
}
