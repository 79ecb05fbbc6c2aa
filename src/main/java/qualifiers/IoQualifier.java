/*
 * A marker annotation with no members and the default CLASS retention.
 */
package qualifiers;

public @interface IoQualifier {
}
