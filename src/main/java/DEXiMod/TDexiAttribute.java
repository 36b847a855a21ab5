package DEXiMod;

import java.util.ArrayList;

/**
 * An attribute of a model: a basic one has no inputs, an aggregate one gets its value from its
 * decision table over its inputs. Each alternative gives it a set of values.
 */
public class TDexiAttribute {

	String fName;
	String fDescription;
	TDexiScale fScale;
	TDexiAttribute fParent;
	/** The attribute whose values a linked basic attribute takes. */
	TDexiAttribute fLink;
	/** The decision table: the digits of each rule's lowest and highest value. */
	String fLow;
	String fHigh;
	final ArrayList<TDexiAttribute> fInputs = new ArrayList<TDexiAttribute>();
	final ArrayList<int[]> fOptValues = new ArrayList<int[]>();

	public String getName() {
		return fName;
	}

	public String getDescription() {
		return fDescription;
	}

	public TDexiScale getScale() {
		return fScale;
	}

	public int getInpCount() {
		return fInputs.size();
	}

	public TDexiAttribute getInputs(int aIndex) {
		return fInputs.get(aIndex);
	}

	public boolean getIsBasic() {
		return fInputs.isEmpty();
	}

	/**
	 * The values of alternative aAltIdx; empty when not given.
	 */
	public int[] getOptValues(int aAltIdx) {
		return (aAltIdx < fOptValues.size()) ? fOptValues.get(aAltIdx) : new int[0];
	}

	public void setOptValues(int aAltIdx, int[] aValues) {
		while (fOptValues.size() <= aAltIdx)
			fOptValues.add(new int[0]);
		fOptValues.set(aAltIdx, aValues);
	}

	/**
	 * The names from the top-level attribute down to this one, joined by the first of
	 * aSeparators that occurs in none of them.
	 */
	public String SecureParentPath(Iterable<String> aSeparators) {
		ArrayList<String> lNames = new ArrayList<String>();
		for (TDexiAttribute lAtt = this; lAtt.fParent != null; lAtt = lAtt.fParent)
			lNames.add(0, lAtt.fName);
		String lFirst = null;
		for (String lSeparator : aSeparators) {
			if (lFirst == null)
				lFirst = lSeparator;
			if (lNames.stream().noneMatch(aName -> aName.contains(lSeparator)))
				return String.join(lSeparator, lNames);
		}
		return String.join(lFirst, lNames);
	}

	/**
	 * Includes in aList each basic attribute of this subtree that is not linked, in tree order.
	 */
	public void CollectNonLinkedBasic(TDexiAttributeList aList) {
		if (getIsBasic() && fLink == null)
			aList.Include(this);
		for (TDexiAttribute lInput : fInputs)
			lInput.CollectNonLinkedBasic(aList);
	}

	/**
	 * Adds this attribute and its subtree to aList, in tree order.
	 */
	void AddSubtree(ArrayList<TDexiAttribute> aList) {
		aList.add(this);
		for (TDexiAttribute lInput : fInputs)
			lInput.AddSubtree(aList);
	}
}
