package DEXiMod;

import com.mitanex.elements.system.VarParameter;

import java.util.Arrays;
import java.util.stream.IntStream;

/**
 * Free functions of the model library. A value set is a sorted int[] of value indices.
 */
public final class __Global {

	/**
	 * Separators of attribute paths, tried in this order.
	 */
	public static final String[] SPathSeparators = { "/", "|", "\\", "#", "~" };

	/**
	 * The set aLow..aHigh; empty when aHigh < aLow.
	 */
	public static int[] IntSet(int aLow, int aHigh) {
		return IntStream.rangeClosed(aLow, aHigh).toArray();
	}

	public static void IntSetInclude(VarParameter<int[]> aSet, int aValue) {
		int lIdx = Arrays.binarySearch(aSet.Value, aValue);
		if (lIdx >= 0)
			return;
		lIdx = -lIdx - 1;
		int[] lSet = new int[aSet.Value.length + 1];
		System.arraycopy(aSet.Value, 0, lSet, 0, lIdx);
		lSet[lIdx] = aValue;
		System.arraycopy(aSet.Value, lIdx, lSet, lIdx + 1, aSet.Value.length - lIdx);
		aSet.Value = lSet;
	}
}
