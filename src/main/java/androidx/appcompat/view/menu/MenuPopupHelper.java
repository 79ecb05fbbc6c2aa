/*
 * Keeps at most one StandardMenuPopup. getPopup creates it with the helper's style, anchor, menu,
 * callback and icon setting, and showPopup configures and shows it. The dismiss listener clears
 * popup so the next show builds a fresh one.
 */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.View;

import menu.MenuModel;
import menu.PresenterCallback;

/**
 * Shows menu in a popup anchored to anchorView, made on first use by getPopup(); onDismissListener
 * hears its dismissal.
 */
public final class MenuPopupHelper {
    final int popupStyleAttr;
    final Context context;
    final MenuModel menu;
    final boolean overflowOnly;
    public View anchorView;
    /**
     * Copied into the popup only when getPopup builds it; later changes must also be pushed to
     * popup directly.
     */
    public boolean forceShowIcon;
    public PresenterCallback presenterCallback;
    public MenuPopup popup;
    public PopupHelperDismissListener onDismissListener;

    public MenuPopupHelper(int styleAttr, Context context, View anchor, MenuModel menu, boolean overflowOnly) {
        this.popupStyleAttr = styleAttr;
        this.context = context;
        this.anchorView = anchor;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
    }

    public MenuPopup getPopup() {
        if (popup == null) {
            // A dismissed StandardMenuPopup refuses to show again, so a new one is built whenever
            // popup was cleared.
            StandardMenuPopup popup = new StandardMenuPopup(popupStyleAttr, context, anchorView, menu, overflowOnly);
            popup.r(new PopupHelperDismissListener(this));
            popup.setCallback(presenterCallback);
            popup.setForceShowIcon(forceShowIcon);
            this.popup = popup;
        }
        return popup;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void showPopup(int horizontalOffset, int verticalOffset, boolean useOffsets, boolean showTitle) {
        MenuPopup popup = getPopup();
        popup.s(showTitle);
        // Without useOffsets the popup keeps the offsets it already had, which are 0 for a new
        // one.
        if (useOffsets) {
            popup.setHorizontalOffset(horizontalOffset);
            popup.setVerticalOffset(verticalOffset);
        }
        popup.f();
    }
}
