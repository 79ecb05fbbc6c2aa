/*
 * Set context before calling build; each call creates a new ComponentRegistry.
 */
package registry;

import android.content.Context;

import app.transport.ComponentRegistry;

public final class RegistryBuilder {
    public Context context;

    public ComponentRegistry build() {
        return new ComponentRegistry(context);
    }
}
