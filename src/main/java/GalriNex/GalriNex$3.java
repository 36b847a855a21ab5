package GalriNex;

import DEXiMod.TDexiGenCheck;

import java.util.ArrayList;

final class GalriNex$3 {

	public GalriNexGeneratorChecker lChecker;

	/**
	 * Routes the generator's callback through the checker's emit, solution and time limits.
	 */
	public TDexiGenCheck generate(int[] aAssignment, ArrayList<int[]> aFound) {
		return lChecker.EmitCheck(aAssignment, aFound);

	}
}
