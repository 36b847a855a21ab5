/*
 * Tests the generation operation of GalriNex_2 on the sample model by building JSON requests,
 * sending them through Execute and reading the "generated" object of each answer. Request combines
 * the model prefix from GalriNexModelTest with goal OVERALL, one alternative and a generator
 * object. Generate parses the answer. Solutions reduces each returned alternative to the first
 * value of each attribute. GoalValues sends each solution back as an evaluation request, through a
 * GalriNexModelTest instance, to check its OVERALL value. WORST, MIDDLE and BEST are the starting
 * alternatives.
 */
package GalriNex;

import static GalriNex.GalriNexModelTest.Json;
import static GalriNex.GalriNexModelTest.SAMPLE;
import static GalriNex.GalriNexModelTest.Strings;
import static org.junit.jupiter.api.Assertions.*;

import DEXiMod.TDexiAttribute;
import DEXiMod.TDexiModel;

import MitaNex.Elements.RTL.JsonDocument;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generation on the sample model: OVERALL from COST (PRICE, UPKEEP descending) and QUALITY.
 */
class GalriNexGenerationTest {

	/** OVERALL unacceptable */
	static final String WORST = "{'attribute': 'PRICE', 'values': ['high']}, {'attribute': 'UPKEEP', 'values': ['expensive']}, {'attribute': 'QUALITY', 'values': ['average']}";
	/** OVERALL acceptable */
	static final String MIDDLE = "{'attribute': 'PRICE', 'values': ['medium']}, {'attribute': 'UPKEEP', 'values': ['cheap']}, {'attribute': 'QUALITY', 'values': ['average']}";
	/** OVERALL excellent */
	static final String BEST = "{'attribute': 'PRICE', 'values': ['low']}, {'attribute': 'UPKEEP', 'values': ['cheap']}, {'attribute': 'QUALITY', 'values': ['high']}";

	/**
	 * Used only for its Evaluate helper, so the evaluations in GoalValues run on that instance's
	 * own GalriNex_2 rather than on fGalriNex.
	 */
	final GalriNexModelTest fRequests = new GalriNexModelTest();
	/**
	 * JUnit 5 by default creates a new test class instance for each test method, so each test
	 * starts with a GalriNex_2 that has no models loaded.
	 */
	final GalriNex_2 fGalriNex = new GalriNex_2();

	/**
	 * aInputs is a comma-separated list of input objects that is spliced into the inputs array.
	 * aGenerator is the generator's body without braces, so "" sends an empty generator and leaves
	 * every parameter at its default.
	 */
	static String Request(String aInputs, String aGenerator) {
		return Json("{" + SAMPLE + "'operation': 'generation', 'goal': 'OVERALL', 'alternative': {'alternative': 'A', 'inputs': [" + aInputs + "]}, 'generator': {" + aGenerator + "}}");
	}

	/**
	 * Uses Execute, whereas the error tests use ExecuteWithCatch to get an "exception" member
	 * back.
	 */
	static JsonObject Generate(GalriNex_2 aGalriNex, String aInputs, String aGenerator) {
		return JsonParser.parseString(aGalriNex.Execute(Request(aInputs, aGenerator))).getAsJsonObject().getAsJsonObject("generated");
	}

	/**
	 * Each solution as its attributes' values, in the generator's order.
	 */
	static List<List<String>> Solutions(JsonObject aGenerated) {
		List<List<String>> Result = new ArrayList<List<String>>();
		for (JsonElement lSolution : aGenerated.getAsJsonArray("alternatives")) {
			List<String> lValues = new ArrayList<String>();
			// Each solution is itself a JSON array of attribute objects. Only the first entry of
			// each values array is kept, which suits solutions that hold one value per attribute.
			for (JsonElement lAtt : lSolution.getAsJsonArray())
				lValues.add(lAtt.getAsJsonObject().getAsJsonArray("values").get(0).getAsString());
			Result.add(lValues);
		}
		return Result;
	}

	/**
	 * OVERALL of each solution, evaluated by an evaluation request.
	 */
	List<List<String>> GoalValues(JsonObject aGenerated) {
		List<List<String>> Result = new ArrayList<List<String>>();
		for (JsonElement lSolution : aGenerated.getAsJsonArray("alternatives")) {
			// The solution array prints as "[{...},{...}]". Dropping its first and last characters
			// leaves "{...},{...}", which Evaluate splices into its own inputs array.
			String lInputs = lSolution.toString();
			Result.add(fRequests.Evaluate(lInputs.substring(1, lInputs.length() - 1), "OVERALL"));
		}
		return Result;
	}

	@Test
	void improveFindsBetterGoalValuesNearestFirst() {
		JsonObject lGenerated = Generate(fGalriNex, WORST, "");
		// With default parameters the search ends by itself with five solutions. Distance 2 and
		// the absent opposite_distance are what this default run reports;
		// bidirectionalSearchMovesAgainstTheDirection shows that opposite_distance appears once
		// unidirectional is false.
		assertEquals(5, lGenerated.get("solutions").getAsInt());
		assertEquals("completed", lGenerated.get("outcome").getAsString());
		assertEquals(2, lGenerated.get("distance").getAsInt());
		assertFalse(lGenerated.has("opposite_distance"));
		List<List<String>> lSolutions = Solutions(lGenerated);
		// The first solution differs from WORST only in QUALITY, moved from average to high. This
		// fits the nearest solutions coming first.
		assertEquals(List.of("high", "expensive", "high"), lSolutions.get(0));
		// the descending UPKEEP improves towards cheap
		assertTrue(lSolutions.contains(List.of("medium", "cheap", "average")));
		// Each solution is evaluated separately, and its OVERALL must no longer include
		// unacceptable.
		for (List<String> lGoal : GoalValues(lGenerated))
			assertFalse(lGoal.contains("unacceptable"), lGoal.toString());
	}

	@Test
	void degradeFindsWorseGoalValues() {
		// Starts from BEST and degrades with max_steps 0. Each expected solution changes exactly
		// one attribute of low/cheap/high. The results are compared as a set, so their order does
		// not matter.
		JsonObject lGenerated = Generate(fGalriNex, BEST, "'direction': 'degrade', 'max_steps': 0");
		// one step each; the descending UPKEEP degrades towards expensive
		assertEquals(Set.of(List.of("medium", "cheap", "high"), List.of("low", "expensive", "high"), List.of("low", "cheap", "average")),
				new HashSet<List<String>>(Solutions(lGenerated)));
		for (List<String> lGoal : GoalValues(lGenerated))
			assertFalse(lGoal.contains("excellent"), lGoal.toString());
	}

	@Test
	void constantAttributesStayAndCachedGeneratorStartsAfresh(@TempDir Path aDir) throws Throwable {
		// With QUALITY constant, the third value stays average in every solution. With the
		// aggregate COST named by its path, both of its inputs stay at high and expensive.
		for (List<String> lSolution : Solutions(Generate(fGalriNex, WORST, "'constant_attributes': ['QUALITY']")))
			assertEquals("average", lSolution.get(2));
		// constant below a constant aggregate, given by path
		for (List<String> lSolution : Solutions(Generate(fGalriNex, WORST, "'constant_attributes': ['OVERALL/COST']")))
			assertEquals(List.of("high", "expensive"), lSolution.subList(0, 2));
		// A default request on fGalriNex, after the constant-attribute runs, must equal the answer
		// of a fresh GalriNex_2. This shows the earlier constant settings do not carry over.
		// "time" is removed from both answers before comparing, since it is not expected to match.
		JsonObject lAgain = Generate(fGalriNex, WORST, "");
		JsonObject lFresh = Generate(new GalriNex_2(), WORST, "");
		lAgain.remove("time");
		lFresh.remove("time");
		assertEquals(lFresh, lAgain);
		// a model reloaded under the same name is generated from, not the cached generator's old one
		Path lChanged = aDir.resolve("changed.xml");
		// Writes a changed copy of the sample model to the temporary directory by replacing one
		// string in its XML.
		Files.writeString(lChanged, Files.readString(Path.of("example/sample_model.xml")).replace("001012123", "011122233"));
		// Reloads the changed file under the existing name "car" into fGalriNex, which has already
		// generated from the original model. lReloading loads the same file with no earlier
		// history, as the reference answer.
		fGalriNex.LoadModel(lChanged.toString(), "car");
		GalriNex_2 lReloading = new GalriNex_2();
		lReloading.LoadModel(lChanged.toString(), "car");
		lAgain = Generate(fGalriNex, WORST, "");
		lAgain.remove("time");
		JsonObject lReloaded = Generate(lReloading, WORST, "");
		lReloaded.remove("time");
		assertEquals(lReloaded, lAgain);
	}

	@Test
	void bidirectionalSearchMovesAgainstTheDirection() {
		// By default the search from MIDDLE never moves UPKEEP to expensive, its worse value.
		assertFalse(Solutions(Generate(fGalriNex, MIDDLE, "")).stream().anyMatch(aSolution -> aSolution.get(1).equals("expensive")));
		// With unidirectional false, a solution may worsen UPKEEP while PRICE and QUALITY improve,
		// and opposite_distance 2 is reported.
		JsonObject lGenerated = Generate(fGalriNex, MIDDLE, "'unidirectional': false");
		assertTrue(Solutions(lGenerated).contains(List.of("low", "expensive", "high")));
		assertEquals(2, lGenerated.get("opposite_distance").getAsInt());
	}

	@Test
	void maxLevelsChoosesTheAttributes() {
		// With max_levels 1, the solution lists only the children of OVERALL, so the aggregate
		// COST is varied instead of PRICE and UPKEEP.
		JsonArray lSolution = Generate(fGalriNex, WORST, "'max_levels': 1").getAsJsonArray("alternatives").get(0).getAsJsonArray();
		List<String> lNames = new ArrayList<String>();
		for (JsonElement lAtt : lSolution)
			lNames.add(lAtt.getAsJsonObject().get("attribute").getAsString());
		assertEquals(List.of("COST", "QUALITY"), lNames);
	}

	@Test
	void limitsEndOrCutTheSearch() {
		// max_solutions stops the search at two solutions and reports exceeded_solutions_limit.
		JsonObject lGenerated = Generate(fGalriNex, WORST, "'max_solutions': 2");
		assertEquals(2, lGenerated.get("solutions").getAsInt());
		assertEquals("exceeded_solutions_limit", lGenerated.get("outcome").getAsString());
		// report_solutions only caps the alternatives array; the solution count stays at the full
		// 5.
		lGenerated = Generate(fGalriNex, WORST, "'report_solutions': 2");
		assertEquals(5, lGenerated.get("solutions").getAsInt());
		assertEquals(2, lGenerated.getAsJsonArray("alternatives").size());
		// The emission limit is set by overriding GeneratorParameters, since these tests never set
		// it through the request. With MaxEmit 3 the outcome is exceeded_emission_limit and the
		// reported emitted count is 4.
		GalriNex_2 lLimited = new GalriNex_2() {
			@Override
			protected GalriNexGeneratorParameters GeneratorParameters(JsonDocument aJson, TDexiModel aModel, TDexiAttribute aGoal) {
				GalriNexGeneratorParameters Result = super.GeneratorParameters(aJson, aModel, aGoal);
				Result.setMaxEmit(3);
				return Result;
			}
		};
		lGenerated = Generate(lLimited, WORST, "");
		assertEquals("exceeded_emission_limit", lGenerated.get("outcome").getAsString());
		assertEquals(4, lGenerated.get("emitted").getAsInt());
	}

	@Test
	void parameterErrorsAnswerAsExceptions() {
		// Each case pairs a request with a fragment of the expected exception message. max_steps 3
		// is outside 0 to 2, the direction is undefined, and max_time is given as a string. In the
		// last case, replacing "OVERALL" throughout the request changes only the goal, because
		// neither SAMPLE nor WORST contains that word.
		String[][] lCases = {
				{ Request(WORST, "'max_steps': 3"), "between 0 and 2 expected for \"max_steps\"" },
				{ Request(WORST, "'direction': 'sideways'"), "Undefined direction \"sideways\"" },
				{ Request(WORST, "'max_time': '5'"), "expected for \"max_time\"" },
				{ Request(WORST, "").replace("OVERALL", "SPEED"), "Undefined goal attribute \"SPEED\"" } };
		for (String[] lCase : lCases) {
			String lMessage = JsonParser.parseString(fGalriNex.ExecuteWithCatch(lCase[0])).getAsJsonObject().get("exception").getAsString();
			assertTrue(lMessage.contains(lCase[1]), lMessage);
		}
	}
}
