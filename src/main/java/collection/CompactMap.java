/*
 * A raw HashMap subclass that adds no behaviour of its own.
 */
package collection;

import java.util.HashMap;

public final class CompactMap extends HashMap {
}
