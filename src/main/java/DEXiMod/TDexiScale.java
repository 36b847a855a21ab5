package DEXiMod;

/**
 * The scale of an attribute. On an ascending scale a later value is better, on a descending one
 * an earlier.
 */
public abstract class TDexiScale {

	boolean fDescending;

	public abstract int getCount();

	/**
	 * Positive when aValue1 is better than aValue2, negative when it is worse, else 0.
	 */
	int Compare(int aValue1, int aValue2) {
		return fDescending ? aValue2 - aValue1 : aValue1 - aValue2;
	}
}
