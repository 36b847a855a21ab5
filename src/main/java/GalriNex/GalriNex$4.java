package GalriNex;

import DEXiMod.TDexiGenCheck;

import com.mitanex.elements.system.Func3;

import java.util.ArrayList;

/**
 * Wraps GalriNex$3 as a Func3 so it can be passed where a callback returning a TDexiGenCheck is
 * expected.
 */
final class GalriNex$4 implements Func3<int[], ArrayList<int[]>, TDexiGenCheck> {

	private final GalriNex$3 target;

	public GalriNex$4(GalriNex$3 target)
	{
		this.target = target;
	}

	final public TDexiGenCheck call(int[] aAssignment, ArrayList<int[]> aFound)
	{
		return target.generate(aAssignment, aFound);
	}

}
