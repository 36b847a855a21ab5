package MitaNex.Elements.RTL;

import com.google.gson.JsonParser;

public class JsonDocument {

	private final JsonNode fRoot;

	private JsonDocument(JsonNode aRoot) {
		fRoot = aRoot;
	}

	public static JsonDocument FromString(java.lang.String aText) {
		return new JsonDocument(JsonNode.Wrap(JsonParser.parseString(aText)));
	}

	public JsonNode getRoot() {
		return fRoot;
	}

	/**
	 * The value of aKey in the root object; null when there is none.
	 */
	public JsonNode getItem(java.lang.String aKey) {
		return (fRoot == null) ? null : fRoot.getItem(aKey);
	}

	@Override
	public java.lang.String toString() {
		return java.lang.String.valueOf(fRoot);
	}
}
