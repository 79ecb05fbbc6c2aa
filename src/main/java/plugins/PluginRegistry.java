/*
 * LinkedHashMap keeps plugins in the order they were first inserted.
 */
package plugins;

import java.util.LinkedHashMap;

/** The plugins by name. */
public final class PluginRegistry {
    public final LinkedHashMap<String, WebPlugin> pluginMap = new LinkedHashMap<>();
}
