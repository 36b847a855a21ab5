/*
 * Static helpers that give a map's size and a copied list of its keys in the map's iteration
 * order.
 */
package MitaNex.Elements.RTL;

import java.util.ArrayList;
import java.util.Map;

public class ImmutableDictionary {

	public static <K, V> int getCount__$mapped(Map<K, V> aMap) {
		return aMap.size();
	}

	public static <K, V> ArrayList<K> getKeys__$mapped(Map<K, V> aMap) {
		return new ArrayList<K>(aMap.keySet());
	}
}
