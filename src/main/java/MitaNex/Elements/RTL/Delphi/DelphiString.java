package MitaNex.Elements.RTL.Delphi;

/**
 * A Delphi string: never null, an unassigned one is empty.
 */
public class DelphiString {

	private final String fValue;

	private DelphiString(String aValue) {
		fValue = (aValue == null) ? "" : aValue;
	}

	public static DelphiString op_Implicit(String aValue) {
		return new DelphiString(aValue);
	}

	public static String op_Implicit(DelphiString aValue) {
		return aValue.fValue;
	}

	@Override
	public String toString() {
		return fValue;
	}
}
