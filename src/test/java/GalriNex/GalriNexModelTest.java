/*
 * Tests model loading, listing and evaluation requests of GalriNex_2 against
 * example/sample_model.xml and against a small linked model written to a temporary file. Requests
 * are written as JSON bodies with single quotes. Json turns these into double quotes, and Execute
 * wraps the body in braces, sends it and parses the answer. Evaluate asks for a flat evaluation
 * and picks out one attribute's values. SAMPLE, Json, Strings and Evaluate are also used by
 * GalriNexGenerationTest.
 */
package GalriNex;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Requests on the sample model; single quotes in a request stand for double quotes.
 */
class GalriNexModelTest {

	/**
	 * Ends in ", " so that an operation member can follow directly. Because it carries model_path,
	 * a first request loads "car", as modelsLoadOnFirstUseAndUnload checks.
	 */
	static final String SAMPLE = "'model': 'car', 'model_path': 'example/sample_model.xml', ";

	final GalriNex_2 fGalriNex = new GalriNex_2();

	/**
	 * Every single quote is replaced, so a request written this way cannot hold a literal
	 * apostrophe inside a value.
	 */
	static String Json(String aText) {
		return aText.replace('\'', '"');
	}

	JsonObject Execute(String aRequest) {
		return JsonParser.parseString(fGalriNex.Execute(Json("{" + aRequest + "}"))).getAsJsonObject();
	}

	/**
	 * Expects a JSON array of primitives; getAsString also turns a number into its text.
	 */
	static List<String> Strings(JsonElement aArray) {
		List<String> Result = new ArrayList<String>();
		for (JsonElement lItem : aArray.getAsJsonArray())
			Result.add(lItem.getAsString());
		return Result;
	}

	/**
	 * The flat evaluation of one alternative with the given inputs: attribute name -> values.
	 */
	List<String> Evaluate(String aInputs, String aAttribute) {
		// Flat output lists every attribute of the alternative in one "evaluation" array. The loop
		// returns the values of the first entry with the given name, or null if no entry has it.
		JsonObject lAnswer = Execute(SAMPLE + "'operation': 'evaluation', 'output': 'flat', 'alternatives': [{'alternative': 'A', 'inputs': [" + aInputs + "]}]");
		for (JsonElement lAtt : lAnswer.getAsJsonArray("alternatives").get(0).getAsJsonObject().getAsJsonArray("evaluation"))
			if (lAtt.getAsJsonObject().get("attribute").getAsString().equals(aAttribute))
				return Strings(lAtt.getAsJsonObject().get("values"));
		return null;
	}

	@Test
	void modelsLoadOnFirstUseAndUnload() throws Throwable {
		// The first request loads "car" from model_path. LoadModel then adds the same file under
		// "other", giving two models.
		Execute(SAMPLE + "'operation': 'list_inputs'");
		fGalriNex.LoadModel("example/sample_model.xml", "other");
		assertEquals(2, fGalriNex.getModelCount());
		assertTrue(fGalriNex.getModelNames().containsAll(List.of("car", "other")));
		assertEquals("other", fGalriNex.getModel("other").getName());
		// After "car" is unloaded only "other" remains, and ResetModels then removes every model.
		fGalriNex.UnloadModel("car");
		assertEquals(List.of("other"), fGalriNex.getModelNames());
		fGalriNex.ResetModels();
		assertEquals(0, fGalriNex.getModelCount());
		// Loading a missing file throws, and the message names the path.
		Throwable lError = assertThrows(Throwable.class, () -> fGalriNex.LoadModel("example/missing.xml", "m"));
		assertTrue(lError.getMessage().contains("example/missing.xml"));
	}

	@Test
	void listModelGivesTheTree() {
		// The model tree sits under a root node whose first subtree entry is OVERALL.
		JsonObject lOverall = Execute(SAMPLE + "'operation': 'list-model'").getAsJsonObject("model").getAsJsonArray("subtree").get(0).getAsJsonObject();
		assertEquals("OVERALL", lOverall.get("attribute").getAsString());
		assertEquals(List.of("unacceptable", "acceptable", "good", "excellent"), Strings(lOverall.get("values")));
		assertEquals("How suitable a used car is", lOverall.get("description").getAsString());
		// UPKEEP is the second child of COST, which is the first child of OVERALL. Its path joins
		// the names with "/".
		JsonObject lUpkeep = lOverall.getAsJsonArray("subtree").get(0).getAsJsonObject().getAsJsonArray("subtree").get(1).getAsJsonObject();
		assertEquals("OVERALL/COST/UPKEEP", lUpkeep.get("path").getAsString());
		assertEquals(List.of("cheap", "expensive"), Strings(lUpkeep.get("values")));
	}

	@Test
	void listInputsGivesTheBasicAttributes() {
		// Only basic attributes are listed: three of them, with QUALITY third.
		JsonArray lInputs = Execute(SAMPLE + "'operation': 'list_inputs'").getAsJsonArray("inputs");
		assertEquals(3, lInputs.size());
		JsonObject lQuality = lInputs.get(2).getAsJsonObject();
		assertEquals("QUALITY", lQuality.get("attribute").getAsString());
		assertEquals("OVERALL/QUALITY", lQuality.get("path").getAsString());
		assertEquals(List.of("poor", "average", "high"), Strings(lQuality.get("values")));
	}

	@Test
	void evaluationAnswersFlatOrAsTree() {
		// QUALITY is given as the number 2 instead of a value name. The 3 case in
		// errorsAnswerAsExceptions is rejected, and QUALITY has three values.
		String lInputs = "{'attribute': 'PRICE', 'values': ['medium']}, {'attribute': 'UPKEEP', 'values': ['cheap']}, {'attribute': 'QUALITY', 'values': [2]}";
		assertEquals(List.of("good"), Evaluate(lInputs, "OVERALL"));
		// Without 'output' the answer is a tree under "root". The first subtree entry there is
		// OVERALL, and its first child, COST, evaluates to medium.
		JsonObject lAlternative = Execute(SAMPLE + "'operation': 'evaluation', 'alternatives': [{'alternative': 'A', 'inputs': [" + lInputs + "]}]")
				.getAsJsonArray("alternatives").get(0).getAsJsonObject();
		assertEquals("A", lAlternative.get("alternative").getAsString());
		JsonObject lOverall = lAlternative.getAsJsonObject("root").getAsJsonArray("subtree").get(0).getAsJsonObject();
		assertEquals(List.of("good"), Strings(lOverall.get("values")));
		assertEquals(List.of("medium"), Strings(lOverall.getAsJsonArray("subtree").get(0).getAsJsonObject().get("values")));
	}

	@Test
	void tablesFollowRuleOrderRangesAndUnions() {
		// rule number: PRICE * 2 + UPKEEP, the first input slowest
		assertEquals(List.of("low"), Evaluate("{'attribute': 'PRICE', 'values': ['low']}, {'attribute': 'UPKEEP', 'values': ['cheap']}", "COST"));
		assertEquals(List.of("high"), Evaluate("{'attribute': 'PRICE', 'values': ['high']}, {'attribute': 'UPKEEP', 'values': ['expensive']}", "COST"));
		// HIGH makes this rule a range
		assertEquals(List.of("high", "medium"), Evaluate("{'attribute': 'PRICE', 'values': ['medium']}, {'attribute': 'UPKEEP', 'values': ['expensive']}", "COST"));
		// a set of input values gives the union; an input given by path; none given is the whole scale
		assertEquals(List.of("high", "low"), Evaluate("{'path': 'OVERALL/COST/PRICE', 'values': ['high', 'low']}, {'path': 'OVERALL|COST|UPKEEP', 'values': ['cheap']}", "COST"));
		// An empty UPKEEP list counts as its whole scale, so OVERALL spans three values.
		assertEquals(List.of("unacceptable", "acceptable", "good"), Evaluate("{'attribute': 'PRICE', 'values': ['medium']}, {'attribute': 'UPKEEP', 'values': []}", "OVERALL"));
	}

	@Test
	void linkedInputIsListedOnceAndFeedsBothPlaces(@TempDir Path aDir) throws Exception {
		// Builds a model XML with linking on: R aggregates A(B, C) and S(A, E/F). Each attribute
		// has a two-valued scale, and each aggregate has the same function table. The A under S is
		// a basic attribute that shares its name with the aggregate A.
		String lTwo = "<SCALE><SCALEVALUE><NAME>no</NAME></SCALEVALUE><SCALEVALUE><NAME>yes</NAME></SCALEVALUE></SCALE>";
		String lBasic = "<ATTRIBUTE><NAME>%s</NAME>" + lTwo + "</ATTRIBUTE>";
		String lAnd = "<ATTRIBUTE><NAME>%s</NAME>" + lTwo + "<FUNCTION><LOW>0001</LOW></FUNCTION>%s%s</ATTRIBUTE>";
		String lModel = "<MODEL><SETTINGS><LINKING>True</LINKING></SETTINGS>"
				+ String.format(lAnd, "R", String.format(lAnd, "A", String.format(lBasic, "B"), String.format(lBasic, "C")),
						String.format(lAnd, "S", String.format(lBasic, "A"), String.format(lBasic, "E/F")))
				+ "</MODEL>";
		Path lFile = aDir.resolve("linked.xml");
		Files.writeString(lFile, lModel);
		// Backslashes are swapped for "/" so that a Windows path puts no escape sequences into the
		// JSON string.
		String lLinked = "'model': 'linked', 'model_path': '" + lFile.toString().replace("\\", "/") + "', ";
		// Only B, C and E/F are listed. The basic A under S is not an input, because it shares its
		// name with the aggregate A.
		JsonArray lInputs = Execute(lLinked + "'operation': 'list_inputs'").getAsJsonArray("inputs");
		List<String> lPaths = new ArrayList<String>();
		for (JsonElement lInput : lInputs)
			lPaths.add(lInput.getAsJsonObject().get("path").getAsString());
		// a name holding "/" makes the path take the next separator
		assertEquals(List.of("R/A/B", "R/A/C", "R|S|E/F"), lPaths);
		// E/F has to be given by path with "|", since "/" is part of its name.
		JsonObject lAnswer = Execute(lLinked + "'operation': 'evaluation', 'alternatives': [{'alternative': 'X', 'inputs': ["
				+ "{'attribute': 'B', 'values': ['yes']}, {'attribute': 'C', 'values': ['yes']}, {'path': 'R|S|E/F', 'values': ['yes']}]}]");
		JsonObject lRoot = lAnswer.getAsJsonArray("alternatives").get(0).getAsJsonObject().getAsJsonObject("root").getAsJsonArray("subtree").get(0).getAsJsonObject();
		assertEquals(List.of("yes"), Strings(lRoot.get("values")));
		// S's first child, the linked A, also gets yes, showing that A's result feeds both places.
		JsonObject lLinkedA = lRoot.getAsJsonArray("subtree").get(1).getAsJsonObject().getAsJsonArray("subtree").get(0).getAsJsonObject();
		assertEquals(List.of("yes"), Strings(lLinkedA.get("values")));
	}

	@Test
	void errorsAnswerAsExceptions() {
		// Covers, in order: no model path for an unknown name, an unsupported operation, an
		// evaluation without alternatives, a missing model file, an unknown input, an aggregate
		// given as input, a value name outside the scale and the number 3 for PRICE.
		String[][] lCases = {
				{ "'operation': 'list_model'", "Undefined model name" },
				{ SAMPLE + "'operation': 'compare'", "Unsupported operation: \"compare\"" },
				{ SAMPLE + "'operation': 'evaluation'", "Missing or erroneous alternatives" },
				{ "'model': 'm', 'model_path': 'example/missing.xml', 'operation': 'list_model'", "example/missing.xml" },
				{ SAMPLE + "'operation': 'evaluation', 'alternatives': [{'alternative': 'A', 'inputs': [{'attribute': 'SPEED', 'values': []}]}]",
						"Input attribute not found: \"SPEED\"" },
				{ SAMPLE + "'operation': 'evaluation', 'alternatives': [{'alternative': 'A', 'inputs': [{'path': 'OVERALL/COST', 'values': []}]}]",
						"Attribute \"OVERALL/COST\" is not input" },
				{ SAMPLE + "'operation': 'evaluation', 'alternatives': [{'alternative': 'A', 'inputs': [{'attribute': 'PRICE', 'values': ['free']}]}]",
						"Inappropriate attribute value: \"free\"" },
				{ SAMPLE + "'operation': 'evaluation', 'alternatives': [{'alternative': 'A', 'inputs': [{'attribute': 'PRICE', 'values': [3]}]}]",
						"Inappropriate attribute value: \"3\"" } };
		for (String[] lCase : lCases) {
			// ExecuteWithCatch answers with an "exception" member instead of throwing.
			String lAnswer = fGalriNex.ExecuteWithCatch(Json("{" + lCase[0] + "}"));
			String lMessage = JsonParser.parseString(lAnswer).getAsJsonObject().get("exception").getAsString();
			assertTrue(lMessage.contains(lCase[1]), lMessage);
		}
	}
}
