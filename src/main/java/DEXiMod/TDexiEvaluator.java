/*
 * Reads one alternative of a model as a map from each attribute but the root to its value set.
 */
package DEXiMod;

import java.util.HashMap;

public class TDexiEvaluator {

	private final TDexiModel fModel;

	public TDexiEvaluator(TDexiModel aModel) {
		fModel = aModel;
	}

	/**
	 * The value sets of every attribute in alternative aAltIdx.
	 */
	public HashMap<TDexiAttribute, int[]> ModelOptToDataSet(int aAltIdx) {
		HashMap<TDexiAttribute, int[]> Result = new HashMap<TDexiAttribute, int[]>();
		// An attribute with no values for aAltIdx maps to an empty array, never null.
		for (TDexiAttribute lAtt : fModel.Attributes())
			Result.put(lAtt, lAtt.getOptValues(aAltIdx));
		return Result;
	}
}
