/*
 * Wraps a PopupWindow that shows a list as a drop-down. Setters only store values, and f() applies
 * them, creating the list view on its first call and then either showing the window or updating it
 * in place.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/** A list popup: list view c in window y, shown below anchor o with offsets f_3 and g(), width and gravity l. */
public final class ListPopupWindow {
    final Context context;
    ListAdapter adapter;
    int width;
    int verticalOffset;
    public final PopupWindow y;
    /**
     * Null until the first f(), so callers read it only after showing.
     */
    public DropDownListView c;
    public int f_3;
    public AdapterView.OnItemClickListener p;
    // Modal: the popup keeps the focus (the caller makes y focusable).
    public boolean x;
    public View o;
    public int l;
    public Rect w;

    public ListPopupWindow(Context context, AttributeSet attrs, int styleAttr) {
        this.context = context;
        this.y = new PopupWindow(context, attrs, styleAttr);
    }

    public int g() {
        return verticalOffset;
    }

    public void m(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void r(int width) {
        this.width = width;
    }

    public void o(ListAdapter adapter) {
        this.adapter = adapter;
        // Before the list exists the adapter is only stored, and the first f() sets it.
        if (c != null) {
            c.setAdapter(adapter);
        }
    }

    /** Shows the popup, or moves a showing one; the first call makes the list view. */
    public void f() {
        if (c == null) {
            c = new DropDownListView(context);
            // The click listener is read only here, so p must be set before the first f().
            c.setOnItemClickListener(p);
            c.setAdapter(adapter);
            y.setContentView(c);
        }
        y.setEpicenterBounds(w);
        if (y.isShowing()) {
            // In update, -1 keeps the current height; a showing window is moved and resized, but
            // gravity l is not applied again.
            y.update(o, f_3, verticalOffset, width, -1);
        } else {
            y.setWidth(width);
            y.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            y.showAsDropDown(o, f_3, verticalOffset, l);
        }
    }

    public void dismiss() {
        y.dismiss();
    }
}
