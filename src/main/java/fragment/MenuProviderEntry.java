/*
 * Immutable registration record; the nested Provider interface has a single refresh operation.
 */
package fragment;

/** A menu provider registered on a menu host, refreshed when the host's menu changes mode. */
public final class MenuProviderEntry {
    public interface Provider {
        void refresh();
    }

    public final Provider provider;

    public MenuProviderEntry(Provider provider) {
        this.provider = provider;
    }
}
