/*
 * Static helpers that throw NullPointerException with Kotlin-style messages on null arguments,
 * plus null-aware equality.
 */
package checks;

/**
 * Null and equality checks that the compiled callers make on their arguments.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal and a null never equals a non-null; otherwise first's equals
        // decides.
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(String name, Object value) {
        // Delegates, so both names throw the same parameter message.
        checkNotNullParameter(name, value);
    }

    public static void checkNotNullParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    public static void checkNotNullValue(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
