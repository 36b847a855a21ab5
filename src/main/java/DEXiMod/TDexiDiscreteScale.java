package DEXiMod;

import MitaNex.Elements.RTL.Delphi.TStringList;

import java.util.ArrayList;

/**
 * A scale of named values.
 */
public class TDexiDiscreteScale extends TDexiScale {

	final ArrayList<String> fNames = new ArrayList<String>();

	@Override
	public int getCount() {
		return fNames.size();
	}

	public String getNames(int aValue) {
		return fNames.get(aValue);
	}

	/**
	 * Puts the value names in aList, in order; unless aAppend, aList is cleared first.
	 */
	public void GetNameStrings(TStringList aList, boolean aAppend) {
		if (!aAppend)
			aList.Clear();
		for (String lName : fNames)
			aList.Add(lName);
	}
}
