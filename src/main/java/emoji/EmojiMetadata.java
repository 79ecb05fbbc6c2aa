/*
 * Mutable per-emoji record whose only content is an int of flags.
 */
package emoji;

/** One emoji's metadata; state holds its flag bits. */
public final class EmojiMetadata {
    public int state;
}
