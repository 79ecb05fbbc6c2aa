/*
 * Supplies a time value as a long through its single getTime method.
 */
package time;

public interface Clock {
    long getTime();
}
