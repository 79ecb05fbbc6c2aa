/*
 * Visitor interface used while text is scanned for emoji spans.
 */
package emoji;

/** Told of each emoji span found in a text; getResult gives what the walk produced. */
public interface EmojiCallback {
    boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata);

    Object getResult();
}
