/*
 * Wraps a Java Class and keeps a static table that maps the eight Java primitive names to Kotlin
 * names, built once when the class loads.
 */
package runtime;

import java.util.HashMap;

/** A Java class as Kotlin names it. */
public final class ClassReference {
    /** Java primitive names to Kotlin names, "int" to "kotlin.Int". */
    public static final HashMap<String, String> primitiveNames = new HashMap<>();

    static {
        for (String name : new String[] {"boolean", "char", "byte", "short", "int", "float", "long", "double"}) {
            // Capitalises the first letter: "boolean" becomes "kotlin.Boolean" and "char" becomes
            // "kotlin.Char".
            primitiveNames.put(name, "kotlin." + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        }
    }

    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }
}
