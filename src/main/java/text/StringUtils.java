/*
 * Static text helpers.
 */
package text;

public final class StringUtils {
    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        // Null skips the loop and falls through to true; the first non-whitespace character
        // returns false.
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
