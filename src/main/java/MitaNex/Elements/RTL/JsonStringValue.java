package MitaNex.Elements.RTL;

import com.google.gson.JsonPrimitive;

public class JsonStringValue extends JsonNode {

	public JsonStringValue(java.lang.String aValue) {
		super(new JsonPrimitive(aValue));
	}

	/**
	 * The plain string.
	 */
	@Override
	public java.lang.String toString() {
		return fElement.getAsString();
	}

	/**
	 * The string escaped for use between JSON quotes, without the quotes.
	 */
	public java.lang.String ToJson() {
		java.lang.String lQuoted = fElement.toString();
		return lQuoted.substring(1, lQuoted.length() - 1);
	}
}
