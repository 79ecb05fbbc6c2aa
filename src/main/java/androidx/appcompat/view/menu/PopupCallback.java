package androidx.appcompat.view.menu;

/** The popup callback of an action item view (ActionMenuPopupCallback). */
public interface PopupCallback {
}
