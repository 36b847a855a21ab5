package GalriNex;

import DEXiMod.TDexiAttribute;

import MitaNex.Elements.RTL.JsonArray;
import MitaNex.Elements.RTL.JsonObject;
import MitaNex.Elements.RTL.JsonStringValue;

import com.mitanex.elements.ArrayUtils;

final class GalriNex$2 {

	public GalriNex_2 owner;
	public int aAltIdx;
	public JsonArray lArray;

	/**
	 * Adds aAttribute, then recurses into each input, so parents precede their inputs. An input
	 * reached along several paths is added once per path.
	 */
	public void addAttribute(TDexiAttribute aAttribute) throws Throwable {
		int lInpIdx;
		JsonObject lAttribute = new JsonObject();
		lAttribute.Add("attribute", new JsonStringValue(aAttribute.getName()));
		lAttribute.Add("path", new JsonStringValue(aAttribute.SecureParentPath((Iterable)ArrayUtils.asIterable(DEXiMod.__Global.SPathSeparators))));
		// Values are those of alternative aAltIdx.
		lAttribute.Add("values", owner.access$1ValueSetToJson(aAttribute, aAttribute.getOptValues(aAltIdx)));
		this.lArray.Add(lAttribute);
		int lInpCount = aAttribute.getInpCount();
		for (lInpIdx = 0; lInpIdx < lInpCount; lInpIdx++) {
			addAttribute(aAttribute.getInputs(lInpIdx));
		}
	
	}

}
