package GalriNex;

import DEXiMod.TDexiAttribute;

import MitaNex.Elements.RTL.JsonArray;
import MitaNex.Elements.RTL.JsonObject;
import MitaNex.Elements.RTL.JsonStringValue;

import com.mitanex.elements.ArrayUtils;

final class GalriNex$1 {

	public GalriNex_2 owner;
	public JsonArray lArray;

	/**
	 * Appends one JSON object for aAttribute holding its name, its parent path and a value set
	 * built from aValue alone.
	 */
	public void addAttribute(TDexiAttribute aAttribute, int aValue)
	    throws Throwable {
		JsonObject lAttribute = new JsonObject();
		lAttribute.Add("attribute", new JsonStringValue(aAttribute.getName()));
		lAttribute.Add("path", new JsonStringValue(aAttribute.SecureParentPath((Iterable)ArrayUtils.asIterable(DEXiMod.__Global.SPathSeparators))));
		lAttribute.Add("values", owner.access$0ValueSetToJson(aAttribute, new int[ ]{ aValue}));
	
		this.lArray.Add(lAttribute);
	}

}
