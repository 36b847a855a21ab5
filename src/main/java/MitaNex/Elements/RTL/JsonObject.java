package MitaNex.Elements.RTL;

/**
 * A JSON object; its keys keep their insertion order.
 */
public class JsonObject extends JsonNode {

	public JsonObject() {
		this(new com.google.gson.JsonObject());
	}

	JsonObject(com.google.gson.JsonObject aElement) {
		super(aElement);
	}

	/**
	 * Sets aKey to aValue; an existing key keeps its place.
	 */
	public void Add(java.lang.String aKey, JsonNode aValue) {
		fElement.getAsJsonObject().add(aKey, aValue.fElement);
	}

	public void Remove(java.lang.String aKey) {
		fElement.getAsJsonObject().remove(aKey);
	}
}
