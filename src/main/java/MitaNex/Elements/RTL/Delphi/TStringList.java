/*
 * A list of strings stored as DelphiString, so an added null reads back as an empty string; lookup
 * by IndexOf ignores case.
 */
package MitaNex.Elements.RTL.Delphi;

import java.util.ArrayList;

public class TStringList {

	private final ArrayList<DelphiString> fStrings = new ArrayList<DelphiString>();

	public int getCount() {
		return fStrings.size();
	}

	public DelphiString getStrings(int aIndex) {
		return fStrings.get(aIndex);
	}

	public void Add(String aValue) {
		fStrings.add(DelphiString.op_Implicit(aValue));
	}

	public void Delete(int aIndex) {
		fStrings.remove(aIndex);
	}

	public void Clear() {
		fStrings.clear();
	}

	/**
	 * Case is ignored, as in a Delphi string list by default.
	 */
	public int IndexOf(DelphiString aValue) {
		// The first match wins, so with "A" then "a" in the list, IndexOf of "a" gives 0.
		for (int lIdx = 0; lIdx < fStrings.size(); lIdx++)
			if (fStrings.get(lIdx).toString().equalsIgnoreCase(aValue.toString()))
				return lIdx;
		return -1;
	}
}
