/*
 * A marker annotation with no members; its retention defaults to CLASS.
 */
package qualifiers;

public @interface DefaultQualifier {
}
