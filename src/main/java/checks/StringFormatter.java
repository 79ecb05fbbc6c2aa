/*
 * Small string helpers and an argument check that treats zero as a missing value.
 */
package checks;

/**
 * String building and the check that an unboxed enum argument (0 meaning null) was given.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        // Appends value and then suffix to the caller's builder, so the builder still holds that
        // text afterwards.
        return builder.append(value).append(suffix).toString();
    }

    public static void checkArgument(String name, int value) {
        // Zero is taken as a missing value and reported as a null parameter.
        if (value == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
