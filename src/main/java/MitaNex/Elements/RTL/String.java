package MitaNex.Elements.RTL;

/**
 * String operations as the translated code calls them; a null string counts as an empty one.
 */
public class String {

	public static boolean IsNullOrEmpty(java.lang.String aValue) {
		return aValue == null || aValue.isEmpty();
	}

	public static java.lang.String op_Addition(java.lang.String aLeft, java.lang.String aRight) {
		return (aLeft == null ? "" : aLeft) + (aRight == null ? "" : aRight);
	}

	public static boolean op_Equality(java.lang.String aLeft, java.lang.String aRight) {
		return java.util.Objects.equals(aLeft, aRight);
	}
}
