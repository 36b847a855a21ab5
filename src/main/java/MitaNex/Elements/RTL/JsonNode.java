package MitaNex.Elements.RTL;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A node of a JSON document. Each node wraps the element of the JSON package that parses and
 * writes the text, so a change made through a node is seen in the document that holds it.
 */
public class JsonNode {

	final JsonElement fElement;

	JsonNode(JsonElement aElement) {
		fElement = aElement;
	}

	/**
	 * The node of aElement; null for a missing element and for JSON null.
	 */
	static JsonNode Wrap(JsonElement aElement) {
		if (aElement == null || aElement.isJsonNull())
			return null;
		if (aElement.isJsonObject())
			return new JsonObject(aElement.getAsJsonObject());
		if (aElement.isJsonArray())
			return new JsonArray(aElement.getAsJsonArray());
		JsonPrimitive lValue = aElement.getAsJsonPrimitive();
		if (lValue.isBoolean())
			return new JsonBooleanValue(lValue.getAsBoolean());
		if (lValue.isString())
			return new JsonStringValue(lValue.getAsString());
		// a number with no fraction or exponent is an integer
		if (lValue.getAsString().matches("-?[0-9]+"))
			return new JsonIntegerValue(lValue.getAsLong());
		return new JsonFloatValue(lValue.getAsDouble());
	}

	/**
	 * The value of aKey in an object; null when there is none.
	 */
	public JsonNode getItem(java.lang.String aKey) {
		return fElement.isJsonObject() ? Wrap(fElement.getAsJsonObject().get(aKey)) : null;
	}

	public Iterable<java.lang.String> getKeys() {
		return fElement.getAsJsonObject().keySet();
	}

	public java.lang.String getStringValue() {
		return fElement.getAsString();
	}

	public boolean getBooleanValue() {
		return fElement.getAsBoolean();
	}

	public long getIntegerValue() {
		return fElement.getAsLong();
	}

	/**
	 * Compact JSON text.
	 */
	@Override
	public java.lang.String toString() {
		return fElement.toString();
	}
}
