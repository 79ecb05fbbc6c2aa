/*
 * Three event priority levels; their ordinal order is DEFAULT, LOW, HIGH.
 */
package event;

public enum Priority {
    DEFAULT, LOW, HIGH
}
