/*
 * The Handler is bound to the main looper, so posted hover tasks always run on the UI thread.
 */
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** Popups shown side by side, deepest last; handler runs the hover tasks. */
public final class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<ShownMenu> showingMenus = new ArrayList<>();
}
