package MitaNex.Elements.RTL;

/**
 * String helpers; a null string counts as an empty one.
 */
public class String {

	public static boolean IsNullOrEmpty(java.lang.String aValue) {
		return aValue == null || aValue.isEmpty();
	}
}
