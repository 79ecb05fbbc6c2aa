/*
 * A static factory; each get call allocates a fresh ClassReference, with no caching.
 */
package runtime;

/** Kotlin class references for Java classes. */
public final class ClassReferences {
    private ClassReferences() {
    }

    public static ClassReference get(Class jClass) {
        return new ClassReference(jClass);
    }
}
