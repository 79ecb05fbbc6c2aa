/*
 * Callbacks for a paged widget: scroll state changes, page selection, and progress as a position
 * plus a float offset.
 */
package widget;

/** Told of a paged widget's scroll state, selected page and scroll progress. */
public interface WidgetListener {
    void onStateChanged(int state);

    void onSelected(int position);

    void onProgress(int position, float offset);
}
