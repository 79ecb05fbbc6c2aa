/*
 * A marker annotation with no members; without @Retention it defaults to CLASS retention.
 */
package qualifiers;

public @interface BackgroundQualifier {
}
