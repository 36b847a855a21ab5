package GalriNex;

import DEXiMod.TDexiGenerator;

public final class __Global {

	/**
	 * Hands the parameters that the generator itself uses to aGenerator; constant attributes
	 * are handed on even when null, so a cached generator drops earlier ones.
	 */
	public static void SetGeneratorParameters(TDexiGenerator aGenerator, GalriNexGeneratorParameters aParameters) {
		aGenerator.setUnidirectional(aParameters.getUnidirectional());
		aGenerator.setMaxSteps(aParameters.getMaxSteps());
		aGenerator.setConstantAttributes(aParameters.getConstantAttributes());
	}
}
