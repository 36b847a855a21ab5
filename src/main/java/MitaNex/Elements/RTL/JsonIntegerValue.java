/*
 * A JSON number node holding a long; Wrap builds one for numbers made only of digits.
 */
package MitaNex.Elements.RTL;

import com.google.gson.JsonPrimitive;

public class JsonIntegerValue extends JsonNode {

	public JsonIntegerValue(long aValue) {
		super(new JsonPrimitive(aValue));
	}
}
