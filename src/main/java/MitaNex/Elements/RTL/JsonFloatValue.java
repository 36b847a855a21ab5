/*
 * A JSON number node holding a double; Wrap builds one for numbers with a fraction or exponent.
 */
package MitaNex.Elements.RTL;

import com.google.gson.JsonPrimitive;

public class JsonFloatValue extends JsonNode {

	public JsonFloatValue(double aValue) {
		super(new JsonPrimitive(aValue));
	}
}
