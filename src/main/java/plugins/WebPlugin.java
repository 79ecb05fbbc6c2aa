/*
 * Single-method contract; callers must handle a null path handler.
 */
package plugins;

/** A web plugin; getPathHandler gives its handler of web paths, or null. */
public interface WebPlugin {
    Object getPathHandler();
}
