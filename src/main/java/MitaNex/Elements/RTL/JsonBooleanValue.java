/*
 * A JSON boolean node wrapping a new primitive of aValue.
 */
package MitaNex.Elements.RTL;

import com.google.gson.JsonPrimitive;

public class JsonBooleanValue extends JsonNode {

	public JsonBooleanValue(boolean aValue) {
		super(new JsonPrimitive(aValue));
	}
}
