/*
 * Tests the MitaNex.Elements.RTL runtime that GalriNex_2 relies on: how JsonDocument parses and
 * prints, that ExecuteWithCatch builds exception answers that parse as JSON, and the Reflection
 * wrappers for method parameters and type lookup.
 */
package MitaNex.Elements.RTL;

import static org.junit.jupiter.api.Assertions.*;

import GalriNex.GalriNex_2;

import MitaNex.Elements.RTL.Reflection.Method;
import MitaNex.Elements.RTL.Reflection.Parameter;
import MitaNex.Elements.RTL.Reflection.Type;

import com.google.gson.JsonParser;
import com.mitanex.elements.system.OutParameter;
import com.mitanex.elements.system.VarParameter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RuntimeLibraryTest {

	@Test
	void requestKeepsItsKeysAndAddReplacesInPlace() {
		// Keys print in their input order b, a, c. A JSON null member reads back as null, and each
		// array item gets its own node class.
		JsonDocument lDocument = JsonDocument.FromString("{\"b\": 1, \"a\": [true, 2.5, \"x\"], \"c\": null}");
		assertEquals("{\"b\":1,\"a\":[true,2.5,\"x\"],\"c\":null}", lDocument.toString());
		assertNull(lDocument.getItem("c"));
		assertInstanceOf(JsonIntegerValue.class, lDocument.getItem("b"));
		List<Class<?>> lTypes = new ArrayList<Class<?>>();
		for (JsonNode lNode : (JsonArray) lDocument.getItem("a"))
			lTypes.add(lNode.getClass());
		assertEquals(List.of(JsonBooleanValue.class, JsonFloatValue.class, JsonStringValue.class), lTypes);
		((JsonObject) lDocument.getRoot()).Add("b", new JsonStringValue("new"));
		assertEquals("{\"b\":\"new\",\"a\":[true,2.5,\"x\"],\"c\":null}", lDocument.toString());
	}

	@Test
	void exceptionMessageWithQuotesAndLineBreakStaysValidJson() {
		// The operation value holds escaped quotes and a line break. The answer must still parse
		// with Gson and give the message unescaped.
		java.lang.String lAnswer = new GalriNex_2().ExecuteWithCatch("{\"operation\": \"say \\\"hi\\\"\\nbye\"}");
		assertEquals("Unsupported operation: \"say \"hi\"\nbye\"",
				JsonParser.parseString(lAnswer).getAsJsonObject().get("exception").getAsString());
	}

	@Test
	void reflectionReadsParametersAndFindsTypes() throws Exception {
		// AccessModel's second parameter is a VarParameter. Its name is formed from its position,
		// and its custom attributes include the OutParameter annotation.
		Parameter[] lParameters = Method.getParameters__$mapped(
				GalriNex_2.class.getDeclaredMethod("AccessModel", JsonDocument.class, VarParameter.class));
		assertEquals(2, lParameters.length);
		assertEquals("Parameter #1", lParameters[1].getName());
		assertEquals(VarParameter.class, lParameters[1].getParameterType());
		assertEquals(1, lParameters[1].getPosition());
		assertInstanceOf(OutParameter.class, lParameters[1].getCustomAttributes()[0]);
		assertEquals(0, lParameters[0].getCustomAttributes().length);
		assertEquals(GalriNex_2.class, Type.GetType("GalriNex.GalriNex_2"));
		// An unknown class name gives null rather than an exception.
		assertNull(Type.GetType("GalriNex.NoSuchClass"));
	}
}
