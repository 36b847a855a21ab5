/*
 * A JSON array that appends the wrapped elements of nodes and iterates by wrapping each element on
 * demand.
 */
package MitaNex.Elements.RTL;

import java.util.Iterator;

public class JsonArray extends JsonNode implements Iterable<JsonNode> {

	public JsonArray() {
		this(new com.google.gson.JsonArray());
	}

	JsonArray(com.google.gson.JsonArray aElement) {
		super(aElement);
	}

	public void Add(JsonNode aValue) {
		fElement.getAsJsonArray().add(aValue.fElement);
	}

	public Iterator<JsonNode> iterator() {
		Iterator<com.google.gson.JsonElement> lElements = fElement.getAsJsonArray().iterator();
		return new Iterator<JsonNode>() {
			public boolean hasNext() {
				return lElements.hasNext();
			}

			public JsonNode next() {
				// Each element is wrapped anew, so a JSON null element comes back as null, not as
				// a node.
				return Wrap(lElements.next());
			}
		};
	}
}
