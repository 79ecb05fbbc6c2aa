package wrappers;

/**
 * A role BridgeHolder takes on. Every one of its overrides belongs to another interface (the page
 * callbacks to widget.WidgetListener), so this one declares nothing.
 */
public interface ConsumeCallback {
}
