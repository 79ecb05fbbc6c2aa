/*
 * Lets code use an object from another class loader through a local interface. Each proxy call is
 * forwarded by reflection to the target's public method with the same name and parameter types.
 */
package boundary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/** Makes an object of another class loader usable through an interface of this one. */
public final class BoundaryProxy {
    private BoundaryProxy() {
    }

    /** A proxy of iface whose calls go to target's public method of the same name and parameter types. */
    public static Object wrap(Class<?> iface, Object target) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, (proxy, method, args) -> {
            try {
                return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the exception the target itself
                // threw.
                throw e.getCause();
            }
        });
    }
}
