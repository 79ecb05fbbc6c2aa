/*
 * Shows one MenuModel as a drop-down list under an anchor view. f() makes itself the
 * ListPopupWindow's dismiss and click listener and registers layout and detach listeners on the
 * anchor. It then measures the width once and shows the list twice, so a title header can go in
 * before the adapter. Submenus open as separate popups through a new MenuPopupHelper, which takes
 * over the dismiss listener. onDismiss closes the menu, removes the anchor listeners and notifies
 * the helper, after which this popup cannot be shown again.
 */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.DropDownListView;
import androidx.appcompat.widget.ListPopupWindow;

import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;

/**
 * Shows menu c as a list popup anchored to view l. After onDismiss sets p, f() throws instead of
 * showing again.
 */
public final class StandardMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener, View.OnKeyListener {
    public final Context b;
    public final MenuModel c;
    /**
     * Adapter over c's visible items; setForceShowIcon writes straight into it.
     */
    public final MenuAdapter d;
    public final boolean e;
    public final int g;
    public final ListPopupWindow h;
    public final int f;
    /**
     * m is the anchor in use, copied from l when f() shows; n() changes only l, so a showing popup
     * keeps m.
     */
    public View m;
    public View l;
    public PresenterCallback n;
    /**
     * Observer holding listener i; null when no layout listener is registered.
     */
    public ViewTreeObserver o;
    /**
     * Notified at the end of onDismiss; null once a submenu has taken it over.
     */
    public PopupHelperDismissListener onDismissListener;
    /**
     * t: add a title header on the next show, set through s().
     */
    public boolean t;
    /**
     * p: set once by onDismiss and never cleared.
     */
    public boolean p;
    /**
     * q: r holds a measured width still valid for the current items.
     */
    public boolean q;
    public int r;
    /**
     * s: drop-down gravity handed to the list popup on show; 0 is Gravity.NO_GRAVITY.
     */
    public int s = 0;

    /**
     * Each listener is one instance per popup, so the same object can be removed later.
     */
    public final AnchorLayoutListener i = new AnchorLayoutListener(1, this);

    public final AnchorDetachListener j_3 = new AnchorDetachListener(this, 1);

    @Override
    public final boolean d() {
        return false;
    }

    public StandardMenuPopup(int styleAttr, Context context, View anchor, MenuModel menu, boolean overflowOnly) {
        this.b = context;
        this.c = menu;
        this.e = overflowOnly;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.d = new MenuAdapter(menu, inflater, overflowOnly, 2131427347);
        this.g = styleAttr;
        Resources resources = context.getResources();
        // Maximum popup width: half the screen width or the dimension resource, whichever is
        // larger. For example, 1080 px wide gives 540 unless the dimension is larger.
        this.f = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(2131099671));
        this.l = anchor;
        this.h = new ListPopupWindow(context, null, styleAttr);
        menu.addMenuPresenter(this, context);
    }

    @Override
    public final boolean isShowing() {
        // After dismissal this reports not showing, even if the window still says it is.
        return !p && this.h.y.isShowing();
    }

    @Override
    public final void g() {
        // Clears the cached width so the next f() measures it again.
        this.q = false;
        MenuAdapter adapter = this.d;
        if (adapter != null) {
            // Notifying makes a showing list requery its rows, which the adapter rebuilds from the
            // current items.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuModel subMenu) {
        // A submenu with no visible items is not opened.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }

        // Uses m, the anchor that f() stored when this popup was shown.
        MenuPopupHelper popupMenu = new MenuPopupHelper(this.g, this.b, this.m, subMenu, this.e);
        popupMenu.presenterCallback = n;
        // For a new helper popup is still null, so the helper fields alone carry the callback and
        // icon setting into getPopup.
        MenuPopup nested = popupMenu.popup;
        if (nested != null) {
            nested.setCallback(popupMenu.presenterCallback);
        }

        boolean preserveIconSpacing = MenuPopup.shouldPreserveIconSpacing(subMenu);
        popupMenu.forceShowIcon = preserveIconSpacing;
        MenuPopup nestedPopup = popupMenu.popup;
        if (nestedPopup != null) {
            nestedPopup.setForceShowIcon(preserveIconSpacing);
        }

        // The dismiss listener moves to the submenu popup and is removed here, so it does not also
        // fire when this popup closes.
        popupMenu.onDismissListener = onDismissListener;
        this.onDismissListener = null;
        c.close(false);

        // The submenu opens at this popup's own offsets, so it lines up with the parent drop-down.
        int horizontalOffset = this.h.f_3;
        int verticalOffset = this.h.g();

        // START and END are resolved against the anchor's layout direction. With right gravity,
        // the offset is shifted by the anchor width.
        int gravity = Gravity.getAbsoluteGravity(s, l.getLayoutDirection());
        // 7 is Gravity.HORIZONTAL_GRAVITY_MASK and 5 is Gravity.RIGHT. For example, END gravity in
        // a left-to-right layout with a 200 px wide anchor turns an offset of 0 into 200.
        if ((gravity & 7) == 5) {
            horizontalOffset += l.getWidth();
        }

        // Returns false only when the submenu popup is not showing and has no anchor. A popup that
        // is already showing is not shown again.
        if (!popupMenu.isShowing()) {
            if (popupMenu.anchorView == null) {
                return false;
            }
            // Passing showTitle true makes the submenu add its title header when the submenu has a
            // title.
            popupMenu.showPopup(horizontalOffset, verticalOffset, true, true);
        }
        if (n != null) {
            n.onSubMenuOpened(subMenu);
        }
        return true;
    }

    @Override
    public final void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        // Close notices for other menus are ignored.
        if (menu != this.c) {
            return;
        }

        // When showing, this reaches onDismiss through the window's dismiss listener before n is
        // told of the close.
        dismiss();
        PresenterCallback presenterCallback = this.n;
        if (presenterCallback != null) {
            presenterCallback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public final void setCallback(PresenterCallback callback) {
        this.n = callback;
    }

    @Override
    public final DropDownListView getListView() {
        return this.h.c;
    }

    @Override
    public final void dismiss() {
        // Guarded so dismissing a hidden or already dismissed popup does nothing.
        if (isShowing()) {
            this.h.dismiss();
        }
    }

    @Override
    public final void f() {
        // A popup that is already showing is left as is, even if l has changed.
        if (!isShowing()) {
            if (!p) {
                View anchorView = this.l;
                if (anchorView != null) {
                    this.m = anchorView;
                    ListPopupWindow popup = this.h;
                    // This popup becomes the window's dismiss listener and the list's click
                    // listener, so dismissals and row clicks come back here.
                    popup.y.setOnDismissListener(this);
                    popup.p = this;
                    popup.x = true;
                    popup.y.setFocusable(true);
                    MenuAdapter adapter = this.d;
                    View view = this.m;
                    // The layout listener is added only when no observer is held, so repeated
                    // shows do not add it twice.
                    boolean firstObserver = this.o == null;
                    this.o = view.getViewTreeObserver();
                    if (firstObserver) {
                        this.o.addOnGlobalLayoutListener(this.i);
                    }
                    // Both anchor listeners are removed in onDismiss, and the detach listener also
                    // removes itself when the anchor leaves the window.
                    view.addOnAttachStateChangeListener(this.j_3);
                    // Anchor and gravity are only stored here; the list popup passes them to
                    // showAsDropDown.
                    popup.o = view;
                    popup.l = this.s;

                    // The width is measured once and reused until g() clears q.
                    if (!this.q) {
                        // Measured against f, so the width never exceeds the larger of half the
                        // screen width and the dimension.
                        this.r = MenuPopup.measureIndividualMenuWidth(this.d, this.b, this.f);
                        this.q = true;
                    }

                    ListPopupWindow listPopup = this.h;
                    int width = this.r;
                    // r() only stores the width; the list popup applies it when it shows.
                    listPopup.r(width);
                    // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
                    this.h.y.setInputMethodMode(2);
                    Rect rect = this.a;
                    if (rect != null) {
                        // A copy, so later changes to a do not move the epicenter of a shown
                        // popup.
                        popup.w = new Rect(rect);
                    } else {
                        popup.w = null;
                    }
                    // The list view is read after this first f(). After the adapter is set, f()
                    // runs again.
                    popup.f();
                    DropDownListView list = popup.c;
                    list.setOnKeyListener(this);
                    // A title header is added only when forced by s(true) and menu c has a title.
                    // It is disabled and not selectable.
                    if (this.t && this.c.title != null) {
                        FrameLayout header = (FrameLayout) LayoutInflater.from(this.b).inflate(2131427346, list, false);
                        TextView title = (TextView) header.findViewById(android.R.id.title);
                        if (title != null) {
                            title.setText(this.c.title);
                        }
                        header.setEnabled(false);
                        list.addHeaderView(header, null, false);
                    }
                    // The adapter is attached only after the header was added, while the list
                    // still had none.
                    popup.o(adapter);
                    // The window is already showing, so this call updates its size and position
                    // instead of showing it again.
                    popup.f();
                    return;
                }
            }
            // Also thrown after dismissal, because p stays true.
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }

    @Override
    public final void n(View view) {
        // Changing l affects only the next show; a showing popup keeps m.
        this.l = view;
    }

    @Override
    public final void setForceShowIcon(boolean forceShowIcon) {
        this.d.forceShowIcon = forceShowIcon;
    }

    @Override
    public final void s(boolean forceShow) {
        this.t = forceShow;
    }

    @Override
    public final void p(int gravity) {
        this.s = gravity;
    }

    @Override
    public final void setHorizontalOffset(int horizontalOffset) {
        this.h.f_3 = horizontalOffset;
    }

    @Override
    public final void setVerticalOffset(int verticalOffset) {
        // Stored in the list popup and applied at its next show or update.
        this.h.m(verticalOffset);
    }

    @Override
    public final void r(PopupWindow.OnDismissListener onDismissListener) {
        // The cast accepts only a PopupHelperDismissListener; any other listener throws
        // ClassCastException.
        this.onDismissListener = (PopupHelperDismissListener) onDismissListener;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP and key code 82 is KeyEvent.KEYCODE_MENU. The popup
        // closes when the Menu key is released.
        if (event.getAction() == 1 && keyCode == 82) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public final void onDismiss() {
        // p is set first so that isShowing() reports not showing from here on.
        this.p = true;
        // Every dismissal, however it started, closes c with true.
        c.close(true);
        ViewTreeObserver viewTreeObserver = this.o;
        if (viewTreeObserver != null) {
            // A dead observer cannot remove listeners, so a live one is fetched from m.
            if (!viewTreeObserver.isAlive()) {
                this.o = this.m.getViewTreeObserver();
            }
            // Removing i stops later layout passes from trying to dismiss a popup that is already
            // closed.
            this.o.removeGlobalOnLayoutListener(this.i);
            this.o = null;
        }
        // m is set by f(), which runs before any dismissal of a shown popup.
        this.m.removeOnAttachStateChangeListener(this.j_3);
        // Null after a submenu took the listener over, so the helper then hears only of the
        // submenu's dismissal.
        PopupHelperDismissListener listener = this.onDismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public final void addMenu(MenuModel menu) {
    }
}
