/*
 * An immutable route entry that holds the authority, the path prefix, the http flag and the
 * AssetHandler that serves requests matching them.
 */
package paths;

import webengine.AssetHandler;

/** Sends requests for an authority and path prefix (plain http only when httpAllowed) to a handler. */
public final class PathMatcher {
    public final String authority;
    public final String path;
    /**
     * When false, only requests that are not plain http qualify for this handler.
     */
    public final boolean httpAllowed;
    public final AssetHandler handler;

    public PathMatcher(String authority, String path, boolean httpAllowed, AssetHandler handler) {
        this.authority = authority;
        this.path = path;
        this.httpAllowed = httpAllowed;
        this.handler = handler;
    }
}
