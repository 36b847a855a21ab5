/*
 * Answers JSON request strings by reading "operation" and running one of four actions: listing a
 * model's attribute tree, listing its inputs, evaluating alternatives, or generating alternatives
 * toward a goal. The output of each action is added to the request document itself, and the whole
 * document is returned as a string. Loaded models live in a map keyed by model name. Generators
 * are cached under a key made from model, goal and level count, and the cache is emptied whenever
 * the set of models changes. Evaluation and generation both clear the chosen model's alternatives
 * and rebuild them from the request, so requests on the same model overwrite each other's option
 * state.
 */
package GalriNex;

import DEXiMod.TDexiAttribute;
import DEXiMod.TDexiAttributeList;
import DEXiMod.TDexiDiscreteScale;
import DEXiMod.TDexiEvaluator;
import DEXiMod.TDexiGenCheck;
import DEXiMod.TDexiGenDirection;
import DEXiMod.TDexiGenerator;
import DEXiMod.TDexiModel;

import MitaNex.Elements.RTL.Delphi.DelphiString;
import MitaNex.Elements.RTL.Delphi.TStringList;
import MitaNex.Elements.RTL.ImmutableDictionary;
import MitaNex.Elements.RTL.JsonArray;
import MitaNex.Elements.RTL.JsonBooleanValue;
import MitaNex.Elements.RTL.JsonDocument;
import MitaNex.Elements.RTL.JsonFloatValue;
import MitaNex.Elements.RTL.JsonIntegerValue;
import MitaNex.Elements.RTL.JsonNode;
import MitaNex.Elements.RTL.JsonObject;
import MitaNex.Elements.RTL.JsonStringValue;

import com.mitanex.elements.ArrayUtils;
import com.mitanex.elements.system.Func3;
import com.mitanex.elements.system.OutParameter;
import com.mitanex.elements.system.VarParameter;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 Class GalriNex contains operations of the GalriNex module. It can load DEXi models and evaluate or generate alternatives
 according to (JSON) requests. The input JSON parameter is returned as the result with added
 results. GalriNex_2.Execute is native version and returns "pure exceptions" while version with "Catch" 
 makes exception message part of the resulting string. 
 
 The protected methods are formally protected (some have JSON name), however, they actually can be used by modified or inherited class 
 for developing particular GalriNex application. The public methods constitute the application interface.
*/
public class GalriNex_2 {
        /**
         * Registry of loaded models keyed by the name given to LoadModel; AccessModel fills it
         * lazily the first time a request names an unknown model.
         */
        private HashMap<String,TDexiModel> fModels = new HashMap<String,TDexiModel>();
        /**
         * Generator cache keyed by the string built in AccessGenerator; emptied by ResetGenerators
         * on every load, unload or reset of models.
         */
        private HashMap<String,TDexiGenerator> fGenerators = new HashMap<String,TDexiGenerator>();
    
    /** 
     Deletes all alternatives of aModel
    */
    protected void DeleteAlternatives(TDexiModel aModel) {
        // Removes the first option until none remain, so each removal shifts the rest down; a
        // model with no options is left unchanged.
        while (aModel.getOptions().getCount() > 0)
            aModel.DeleteOption(0);
    }
    
    /** 
     Access DEXi model as specified in the json object
     @param aJson is JSON input
     @param aModelName is oputput name of the model
    */
    protected TDexiModel AccessModel(JsonDocument aJson, @OutParameter VarParameter<String> aModelName) throws Throwable {
        TDexiModel Result = null;
        JsonNode lModelNode = aJson.getItem("model");
        // A missing "model" node yields null, which the emptiness check below rejects.
        aModelName.Value = (lModelNode == null ? null : lModelNode.toString());
        if (MitaNex.Elements.RTL.String.IsNullOrEmpty(aModelName.Value))
            throw new EGalriNexException("Undefined model name");
        JsonNode lModelPathNode = aJson.getItem("model_path");
        String lModelPath = (lModelPathNode == null ? null : lModelPathNode.toString());
        // Loads from "model_path" only when no model is registered under this name, so a later
        // request with the same name but another path reuses the already loaded model.
        if (getModel(aModelName.Value) == null)
            LoadModel(lModelPath, aModelName.Value);
        // The map is read again after loading, and a still-missing entry becomes a request error
        // that reports both the name and the path.
        Result = getModel(aModelName.Value);
        if (Result == null)
            throw new EGalriNexException(String.format("Undefined model: \"%s\", path = \"%s\"", aModelName.Value, lModelPath));
        return Result;
    }
    
    /** 
     overloaded version
    */
    protected TDexiModel AccessModel(JsonDocument aJson) throws Throwable {
        TDexiModel Result = null;
        // Delegates to the full version and discards the model name it reports.
        Result = AccessModel(aJson, new VarParameter<>(null));
        return Result;
    }
    
    /** 
     Access the "goal" attribute as specified in aJson
     @param aModel is given model
     @param aModelName is name of the model
     @param aJson is JSON input
     @param aGoalName is output name of the goal
    */
    protected TDexiAttribute AccessGoal(TDexiModel aModel, String aModelName, JsonDocument aJson, @OutParameter VarParameter<String> aGoalName) throws Throwable {
        TDexiAttribute Result = null;
        JsonNode lGoalNode = aJson.getItem("goal");
        // The goal name is required even when "goal_path" is given, because it is part of the
        // generator cache key and the fallback lookup.
        aGoalName.Value = (lGoalNode == null ? null : lGoalNode.toString());
        if (MitaNex.Elements.RTL.String.IsNullOrEmpty(aGoalName.Value))
            throw new EGalriNexException("Undefined goal name");
        JsonNode lGoalPathNode = aJson.getItem("goal_path");
        String lGoalPath = (lGoalPathNode == null ? null : lGoalPathNode.toString());
        // A non-empty "goal_path" is tried first; if it finds nothing, lookup falls back to the
        // goal name.
        if (!MitaNex.Elements.RTL.String.IsNullOrEmpty(lGoalPath))
            Result = aModel.AttributeByPath(lGoalPath);
        if (Result == null)
            Result = aModel.AttributeByName(aGoalName.Value);
        // The path part of the error message appears only when a path was supplied.
        String lPathStr = MitaNex.Elements.RTL.String.IsNullOrEmpty(lGoalPath) ? "" : String.format(", path = \"%s\"", lGoalPath);
        if (Result == null)
            throw new EGalriNexException(String.format("Undefined goal attribute \"%s\"%s in model \"%s\"", aGoalName.Value, lPathStr, aModelName));
        return Result;
    }
    
    /** 
     Access generator; creates it if necessary
     @param aModelName is name of the model
     @param aGoalName is the goal attribute - target of generation
     @param aLevels is number of attribute levels for tree pruning
    */
    protected TDexiGenerator AccessGenerator(TDexiModel aModel, String aModelName, TDexiAttribute aGoal, String aGoalName, int aLevels) throws Throwable {
        TDexiGenerator Result = null;
        // Joins model name, goal name and level count with the U+001D separator character; for
        // example, model "car", goal "price" and 2 levels give a different key, and so a different
        // generator, from the same model and goal with 0 levels.
        String lGeneratorId = aModelName + "\u001d" + aGoalName + "\u001d" + aLevels;
        // try to get an existing generator according to the key
        Result = fGenerators.get(lGeneratorId);
        // A new generator is built only on a cache miss. A level count of 0 or less passes a null
        // prune list, while a positive count restricts the tree to that many levels below the
        // goal.
        if (Result == null) {
            // if it does not exists, then create it
            TDexiAttributeList lPrune = (aLevels <= 0) ? null : TDexiGenerator.PruneList(aGoal, aLevels);
            // construct the generator
            Result = new TDexiGenerator(aGoal, lPrune);
            if (Result == null) {
                // if generator is not created then its entry is removed
                if (fGenerators.containsKey(lGeneratorId))
                    fGenerators.remove(lGeneratorId);
            } else {
                // if everything ok, then add the generator to the list
                fGenerators.put(lGeneratorId, Result);
            }
        }
        // The returned generator may come from an earlier request, so state it keeps between
        // searches is shared by later requests with the same key.
        return Result;
    }
    
    /** 
     Generator parameters
     @param aJson is JSON input
     @param aModel is model being used
     @param aGoal is the goal attribute - target of generation
    */
    protected GalriNexGeneratorParameters GeneratorParameters(JsonDocument aJson, TDexiModel aModel, TDexiAttribute aGoal) {
        // The try block rethrows any throwable unchanged through rethrow, so checked exceptions
        // leave this method without being declared.
        try {
            GalriNexGeneratorParameters Result = null;
            // Starts from the default values of the parameter object for this model and goal; only
            // keys present in the request override them.
            Result = new GalriNexGeneratorParameters(aModel, aGoal);
            var lParameters = aJson.getItem("generator");
            // A missing "generator" node, or one that is not an object, leaves all defaults in
            // place.
            if (lParameters instanceof JsonObject) 
                for (String lParameter : lParameters.getKeys()) {
                    var lPar = lParameters.getItem(lParameter);
                    // The three typed views are each null unless the node has that JSON type, so
                    // every case checks only the view it needs; a string "5" for an integer
                    // parameter is therefore rejected.
                    String lStr = (lPar instanceof JsonStringValue) ? lPar.getStringValue() : null;
                    Boolean lBool = (lPar instanceof JsonBooleanValue) ? Boolean.valueOf(lPar.getBooleanValue()) : null;
                    Long lInt = (lPar instanceof JsonIntegerValue) ? Long.valueOf(lPar.getIntegerValue()) : null;
                    if (lParameter == null)
                        continue;
                    // Unrecognised keys fall to the empty default case and are ignored, not
                    // reported.
                    switch (lParameter) {
                        case "report_solutions":
                            if (lInt == null)
                                throw new EGalriNexException(String.format("Generator parameters: An integer value expected for \"%s\"", lParameter));
                            Result.setReportSolutions(lInt.intValue());
                            break;
                        case "constant_attributes":
                            // The value must be a JSON array; any other type, including a missing
                            // value, is an error.
                            if (!(lPar instanceof JsonArray))
                                throw new EGalriNexException(String.format("Generator parameters: An array expected for \"%s\"", lParameter));
                            var lArray = (JsonArray)lPar;
                            var lConstants = new TDexiAttributeList();
                            if (lArray != null) 
                                for (JsonNode lElement : lArray) {
                                    String lAttName = ((lElement == null) ? null : lElement.toString());
                                    // Each element is looked up by path first, then by name, and
                                    // the first element that matches neither aborts the whole
                                    // parameter set.
                                    TDexiAttribute lAtt = aModel.AttributeByPath(lAttName);
                                    if (lAtt == null)
                                        lAtt = aModel.AttributeByName(lAttName);
                                    if (lAtt == null)
                                        throw new EGalriNexException(String.format("Generator parameter \"constant_attributes\": Attribute \"%s\" not found in model %s", lAttName, (aModel == null ? null : aModel.getName())));
                                    lConstants.Include(lAtt);
                                }
                            // An empty array leaves the default constant attributes untouched
                            // instead of setting an empty list.
                            if (lConstants.getCount() > 0)
                                Result.setConstantAttributes(lConstants);
                            break;
                        case "max_time":
                            if (lInt == null)
                                throw new EGalriNexException(String.format("Generator parameters: An integer value [representing miliseconds] expected for \"%s\"", lParameter));
                            Result.setMaxTime(lInt.intValue());
                            break;
                        case "max_solutions":
                            if (lInt == null)
                                throw new EGalriNexException(String.format("Generator parameters: An integer value expected for \"%s\"", lParameter));
                            Result.setMaxSolutions(lInt.intValue());
                            break;
                        case "max_steps":
                            // Accepts only 0, 1 or 2; for example, 3 or -1 is rejected along with
                            // non-integers.
                            if (lInt == null || lInt < 0 || lInt > 2)
                                throw new EGalriNexException(String.format("Generator parameters: An integer value between 0 and 2 expected for \"%s\"", lParameter));
                            Result.setMaxSteps(lInt.intValue());
                            break;
                        case "direction":
                            // A missing or non-string direction maps to the empty string and
                            // reaches the error case, whose message then shows null.
                            switch (lStr != null ? lStr : "") {
                                case "degrade":
                                    Result.setDirection(TDexiGenDirection.Degrade);
                                    break;
                                case "improve":
                                    Result.setDirection(TDexiGenDirection.Improve);
                                    break;
                                default:
                                    throw new EGalriNexException(String.format("Generator parameters: Undefined direction \"%s\"; can only be \"improve\" or \"degrade\"", lStr));
                            }
                            break;
                        case "max_levels":
                            // Zero is allowed here; Generate passes this value to AccessGenerator,
                            // where zero means no pruning.
                            if (lInt == null || lInt < 0)
                                throw new EGalriNexException(String.format("Generator parameters: A non-negative integer value expected for \"%s\"", lParameter));
                            Result.setMaxLevels(lInt.intValue());
                            break;
                        case "unidirectional":
                            if (lBool == null)
                                throw new EGalriNexException(String.format("Generator parameters: A Boolean value expected for \"%s\"", lParameter));
                            Result.setUnidirectional(lBool.booleanValue());
                            break;
                        default:
                            break;
                    }
                }
            return Result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /** 
     Adds a new alternative to aModel as described in aJson
    */
    protected TDexiModel AddAlternative(TDexiModel aModel, JsonNode aJson) {
        try {
            TDexiModel Result = null;
            JsonNode lAltNameNode = aJson.getItem("alternative");
            String lAltName = (lAltNameNode == null ? null : lAltNameNode.toString());
            // The option is added before its inputs are validated, so an error part-way through
            // leaves a partly filled alternative in the model until the next DeleteAlternatives.
            aModel.AddOption(lAltName);
            // The alternative just added is the last option, and its index addresses the value
            // sets written below.
            int lAltIndex = aModel.getOptions().getCount() - 1;
            JsonNode lAltInputs = aJson.getItem("inputs");
            if (!(lAltInputs instanceof JsonArray))
                throw new EGalriNexException(String.format("Missing or erroneous inputs of alternative \"%s\"", lAltName));
            JsonArray lInputs = (JsonArray)lAltInputs;
            if (lInputs != null) 
                for (JsonNode lInput : lInputs) {
                    JsonNode lAttNameNode = lInput.getItem("attribute");
                    String lAttName = (lAttNameNode == null ? null : lAttNameNode.toString());
                    String lMsg = lAttName;
                    JsonNode lAttPathNode = lInput.getItem("path");
                    String lAttPath = (lAttPathNode == null ? null : lAttPathNode.toString());
                    // An input is matched by name among input attributes first; "path" is
                    // consulted only when the name finds nothing.
                    TDexiAttribute lAttribute = aModel.InputAttributeByName(lAttName);
                    if (lAttribute == null && !MitaNex.Elements.RTL.String.IsNullOrEmpty(lAttPath)) {
                        lMsg = lAttPath;
                        lAttribute = aModel.AttributeByPath(lAttPath);
                        // A path can reach an aggregate attribute, so a match found by path is
                        // accepted only if it is basic.
                        if (lAttribute != null && !lAttribute.getIsBasic())
                            throw new EGalriNexException(String.format("Attribute \"%s\" is not input", lAttPath));
                    }
                    // The message names whichever identifier was tried last: the path if one was
                    // used, otherwise the name.
                    if (lAttribute == null)
                        throw new EGalriNexException(String.format("Input attribute not found: \"%s\"", lMsg));
                    JsonNode lAttValues = lInput.getItem("values");
                    if (!(lAttValues instanceof JsonArray))
                        throw new EGalriNexException(String.format("Missing or erroneous values of attribute \"%s\", alternative = \"%s\"", lAttName, lAltName));
                    int[] lAttValueSet = AttributeValueSet(lAttribute, (JsonArray)lAttValues);
                    // Stores the parsed value set for this attribute under the new alternative's
                    // index; an input listed twice has its later values overwrite the earlier
                    // ones.
                    lAttribute.setOptValues(lAltIndex, lAttValueSet);
                }
            return Result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /** 
     Transforms a JSON array into a set of values (of aAttribute)
    */
    protected int[] AttributeValueSet(TDexiAttribute aAttribute, JsonArray aJson) {
        try {
            int[] Result = null;
            if (aAttribute == null || aAttribute.getScale() == null)
                throw new EGalriNexException(String.format("Attribute \"%s\" has no scale", (aAttribute == null) ? null : aAttribute.getName()));
            // The scale is cast to a discrete scale without a check, so any other scale type ends
            // with a ClassCastException.
            TDexiDiscreteScale lScale = (TDexiDiscreteScale)aAttribute.getScale();
            var lNames = new TStringList();
            // Value names are collected in scale order, so a name's position in the list equals
            // its value index.
            lScale.GetNameStrings(lNames, false);
            Result = new int[0];
            if (aJson != null) 
                for (JsonNode lValue : aJson) {
                    int lValIndex = -1;
                    if (lValue instanceof JsonStringValue) {
                        String lValString = lValue.getStringValue();
                        // A string value is matched against the scale's names; an unknown name
                        // gives -1 and is rejected by the range check below.
                        lValIndex = lNames.IndexOf(DelphiString.op_Implicit(lValString));
                    } else if (lValue instanceof JsonIntegerValue) {
                        // An integer value is taken directly as a zero-based value index.
                        lValIndex = (int)lValue.getIntegerValue();
                    } else {
                        throw new EGalriNexException(String.format("Inappropriate attribute value: \"%s\"", lValue.toString()));
                    }
                    // For a three-value scale only indices 0, 1 and 2 pass; a value of 3 or an
                    // unknown name raises an error.
                    if (lValIndex < 0 || lValIndex >= lScale.getCount())
                        throw new EGalriNexException(String.format("Inappropriate attribute value: \"%s\"", lValue.toString()));
                    // IntSetInclude returns its result through a reference that may hold a
                    // different array, so the result is read back after every inclusion.
                    VarParameter<int[]> lResultRef = new VarParameter<>(Result);
                    DEXiMod.__Global.IntSetInclude(lResultRef, lValIndex);
                    Result = lResultRef.Value;
                }
            // An empty array means no restriction and becomes the full range from 0 to count-1;
            // for example, {0,1,2} on a three-value scale.
            if (Result == null || Result.length == 0)
                Result = DEXiMod.__Global.IntSet(0, lScale.getCount() - 1);
            return Result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /** 
     Creates a JSON array of values (definted in the set of values) of aAttribute
    */
    protected JsonArray ValueSetToJson(TDexiAttribute aAttribute, int[] aValues) throws Throwable {
        JsonArray Result = null;
        if (aAttribute == null || aAttribute.getScale() == null)
            throw new EGalriNexException(String.format("Attribute \"%s\" has no scale", (aAttribute == null) ? null : aAttribute.getName()));
        TDexiDiscreteScale lScale = (TDexiDiscreteScale)aAttribute.getScale();
        // A null or empty set is widened to every value of the scale, matching how
        // AttributeValueSet treats an empty input.
        if (aValues == null || aValues.length == 0)
            aValues = DEXiMod.__Global.IntSet(0, lScale.getCount() - 1);
        Result = new JsonArray();
        // Names are written in the order the set holds the indices.
        if (aValues != null) 
            for (int lValue : aValues) 
                Result.Add(new JsonStringValue(lScale.getNames(lValue)));
        return Result;
    }
    
    /**
     * Builds a JSON object for an attribute and its subtree recursively. An aAltIdx of -1 lists
     * structure with every scale value and the description, while a non-negative index lists that
     * alternative's values. When aInternal is false, which callers use for the root, only
     * "subtree" is written, without name, path or values.
     */
    protected JsonObject AttributeToJson(TDexiAttribute aAttribute, int aAltIdx, boolean aInternal) throws Throwable {
        JsonObject Result = null;
        Result = new JsonObject();
        if (aInternal) {
            Result.Add("attribute", new JsonStringValue(aAttribute.getName()));
            Result.Add("path", new JsonStringValue(aAttribute.SecureParentPath(ArrayUtils.asIterable(DEXiMod.__Global.SPathSeparators))));
            if (aAttribute.getScale() instanceof TDexiDiscreteScale) {
                if (aAltIdx >= 0) 
                    Result.Add("values", ValueSetToJson(aAttribute, aAttribute.getOptValues(aAltIdx)));
                else {
                    Result.Add("values", ValueSetToJson(aAttribute, DEXiMod.__Global.IntSet(0, ((TDexiDiscreteScale)aAttribute.getScale()).getCount() - 1)));
                    if (!MitaNex.Elements.RTL.String.IsNullOrEmpty(aAttribute.getDescription()))
                        Result.Add("description", new JsonStringValue(aAttribute.getDescription()));
                }
            }
        }
        // Inputs are nested under "subtree" and always written as internal, so every node below
        // the root carries its own name and path.
        if (aAttribute.getInpCount() > 0) {
            var lInputs = new JsonArray();
            for (int lInpIdx = 0, lLast = aAttribute.getInpCount() - 1; lInpIdx <= lLast; lInpIdx++) 
                lInputs.Add(AttributeToJson(aAttribute.getInputs(lInpIdx), aAltIdx, true));
            Result.Add("subtree", lInputs);
        }
        return Result;
    }
    
    /**
     * Pairs the i-th attribute of the list with the i-th assignment entry; the assignment must be
     * at least as long as the list, and each value is reported as a one-element set.
     */
    protected JsonArray AlternativeToJson(TDexiAttributeList aAttributes, int[] aAssignment) throws Throwable {
        JsonArray Result = null;
        var locals = new AssignmentToJsonLocals();
        locals.owner = this;
        locals.lArray = new JsonArray();
        for (int lIdx = 0, lLast = aAttributes.getCount() - 1; lIdx <= lLast; lIdx++) 
            locals.addAttribute(aAttributes.getItems(lIdx), aAssignment[lIdx]);
        Result = locals.lArray;
        return Result;
    }
    
    /**
     * Produces a flat pre-order list of every attribute below the root, with the root itself
     * excluded, each with the value set of alternative aAltIdx.
     */
    protected JsonArray AlternativeToJson(TDexiModel aModel, int aAltIdx) throws Throwable {
        JsonArray Result = null;
        var locals = new AlternativeToJsonLocals();
        locals.owner = this;
        locals.aAltIdx = aAltIdx;
        locals.lArray = new JsonArray();
        for (int lIdx = 0, lLast = aModel.getRoot().getInpCount() - 1; lIdx <= lLast; lIdx++) 
            locals.addAttribute(aModel.getRoot().getInputs(lIdx));
        Result = locals.lArray;
        return Result;
    }
    
    /**
     * Emits one object per model option, holding its name and either the flat "evaluation" list or
     * the nested "root" tree, depending on aFlat.
     */
    protected JsonNode EvaluationJson(TDexiModel aModel, boolean aFlat) throws Throwable {
        var lAlternatives = new JsonArray();
        for (int lAltIdx = 0, lLast = aModel.getOptCount() - 1; lAltIdx <= lLast; lAltIdx++) {
            var lAlternative = new JsonObject();
            lAlternative.Add("alternative", new JsonStringValue(DelphiString.op_Implicit(aModel.getOptions().getStrings(lAltIdx))));
            if (aFlat) 
                lAlternative.Add("evaluation", AlternativeToJson(aModel, lAltIdx));
            else 
                lAlternative.Add("root", AttributeToJson(aModel.getRoot(), lAltIdx, false));
            lAlternatives.Add(lAlternative);
        }
        return lAlternatives;
    }
    
    protected String Evaluate(JsonDocument aJson) {
        try {
            String Result = null;
            var root = aJson.getRoot();
            // The rest of the method assumes the request root is a JSON object, because the result
            // is written back into it.
            JsonObject lRoot = (root instanceof JsonObject) ? (JsonObject)root : null;
            TDexiModel lModel = AccessModel(aJson);
            JsonNode lOutputNode = aJson.getItem("output");
            // Any "output" value other than "flat", or no value at all, selects nested tree
            // output.
            boolean lFlatOutput = "flat".equals(lOutputNode == null ? null : lOutputNode.toString());
            // Existing options are removed first so that option indices start at 0 and follow the
            // order of the request's alternatives.
            DeleteAlternatives(lModel);
            JsonNode lAlternatives = aJson.getItem("alternatives");
            if (!(lAlternatives instanceof JsonArray))
                throw new EGalriNexException("Missing or erroneous alternatives");
            JsonArray lAlternativeArray = (JsonArray)lAlternatives;
            if (lAlternativeArray != null) 
                for (JsonNode element : lAlternativeArray) 
                    AddAlternative(lModel, element);
            // Runs the model evaluation after all alternatives are in place, so aggregate
            // attributes receive values before they are serialized.
            lModel.Evaluation();
            // The submitted "alternatives" array is removed and replaced with the evaluated one,
            // so the response keeps the same key but now holds results.
            lRoot.Remove("alternatives");
            var lEvalJson = EvaluationJson(lModel, lFlatOutput);
            lRoot.Add("alternatives", lEvalJson);
            Result = aJson.toString();
            return Result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    protected JsonNode GenerationJson(TDexiModel aModel, TDexiGenerator aGenerator, GalriNexGeneratorParameters aParameters, ArrayList<int[]> aResults, GalriNexGeneratorChecker aChecker) {
        try {
            var lGenerated = new JsonObject();
            int lCount = (aResults == null) ? 0 : aResults.size();
            // "solutions" counts every result found, even when report_solutions limits how many
            // are listed below.
            lGenerated.Add("solutions", new JsonIntegerValue(lCount));
            lGenerated.Add("time", new JsonFloatValue(aChecker.getTime()));
            lGenerated.Add("emitted", new JsonIntegerValue(aGenerator.getEmitCount()));
            // The opposite-direction distance is written only when it is positive.
            lGenerated.Add("distance", new JsonIntegerValue(aGenerator.getCurrentDistanceInDir()));
            if (aGenerator.getCurrentDistanceOpDir() > 0)
                lGenerated.Add("opposite_distance", new JsonIntegerValue(aGenerator.getCurrentDistanceOpDir()));
            // When several limits were hit, the outcome reports the first in this order: time,
            // then emissions, then solutions; "completed" means none was hit.
            lGenerated.Add("outcome", new JsonStringValue(aChecker.getMaxTime() ? "exceeded_time_limit" : aChecker.getMaxEmit() ? "exceeded_emission_limit" : aChecker.getMaxSolutions() ? "exceeded_solutions_limit" : "completed"));
            if (lCount > 0) {
                TDexiAttributeList lAttributes = aGenerator.getAttributes();
                var lAlternatives = new JsonArray();
                if (aResults != null) {
                    int index = 0;
                    for (int[] lResult : aResults) {
                        // A report_solutions of 0 or less lists every result. With 2 and five
                        // results, only the first two are listed while "solutions" still says 5.
                        if (aParameters.getReportSolutions() <= 0 || index < aParameters.getReportSolutions())
                            lAlternatives.Add(AlternativeToJson(lAttributes, lResult));
                        index++;
                    }
                }
                lGenerated.Add("alternatives", lAlternatives);
            }
            return lGenerated;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    protected String Generate(JsonDocument aJson) throws Throwable {
        String Result = null;
        var locals = new GenerateLocals();
        var root = aJson.getRoot();
        JsonObject lRoot = (root instanceof JsonObject) ? (JsonObject)root : null;
        String lModelName = null;
        String lGoalName = null;
        VarParameter<String> lModelNameRef = new VarParameter<>(lModelName);
        TDexiModel lModel = AccessModel(aJson, lModelNameRef);
        lModelName = lModelNameRef.Value;
        VarParameter<String> lGoalNameRef = new VarParameter<>(lGoalName);
        TDexiAttribute lGoal = AccessGoal(lModel, lModelName, aJson, lGoalNameRef);
        lGoalName = lGoalNameRef.Value;
        // Parameters are parsed before the model's alternatives are deleted, so a bad parameter
        // fails the request without changing the model.
        GalriNexGeneratorParameters lParameters = GeneratorParameters(aJson, lModel, lGoal);
        // Generation works from exactly one alternative, which after the deletion becomes option
        // 0.
        DeleteAlternatives(lModel);
        JsonNode lAlternative = aJson.getItem("alternative");
        if (!(lAlternative instanceof JsonObject))
            throw new EGalriNexException("Missing or erroneous alternatives");
        AddAlternative(lModel, lAlternative);
        lModel.Evaluation();
        // The generator is reused from the cache when model, goal and max_levels match an earlier
        // request.
        TDexiGenerator lGenerator = AccessGenerator(lModel, lModelName, lGoal, lGoalName, lParameters.getMaxLevels());
        TDexiEvaluator lEvaluator = new TDexiEvaluator(lModel);
        // The evaluated values of option 0 become the starting point handed to the generator.
        HashMap <TDexiAttribute, int[]> lEvaluated = lEvaluator.ModelOptToDataSet(0);
        lGenerator.SetAlternative(lEvaluated);
        __Global.SetGeneratorParameters(lGenerator, lParameters);
        // The checker must exist before the callback fires, because the callback reads it from the
        // shared locals at call time.
        locals.lChecker = new GalriNexGeneratorChecker(lGenerator, lParameters);
        lGenerator.setOnEmitCheck(new EmitCheckCallback(locals));
        // Start and Stop bracket the search call, and the checker's time and limit flags are read
        // afterwards when building the report.
        locals.lChecker.Start();
        // The direction parameter selects an upward search with Improve or a downward search with
        // Degrade.
        ArrayList<int[]> lResults = (lParameters.getDirection() == TDexiGenDirection.Improve) ? lGenerator.Improve(0) : lGenerator.Degrade(0);
        locals.lChecker.Stop();
        JsonNode lGenJson = GenerationJson(lModel, lGenerator, lParameters, lResults, locals.lChecker);
        // Results go under a new "generated" key, and the rest of the request is returned
        // unchanged.
        lRoot.Add("generated", lGenJson);
        Result = aJson.toString();
        return Result;
    }
    
    protected String ListInputs(JsonDocument aJson) throws Throwable {
        String Result = null;
        var root = aJson.getRoot();
        JsonObject lRoot = (root instanceof JsonObject) ? (JsonObject)root : null;
        TDexiModel lModel = AccessModel(aJson);
        // The model's inputs are attached to the request under "inputs".
        JsonArray lListJson = ListInputs(lModel);
        lRoot.Add("inputs", lListJson);
        Result = aJson.toString();
        return Result;
    }
    
    protected JsonArray ListInputs(TDexiModel aModel) {
        try {
            JsonArray Result = null;
            Result = new JsonArray();
            var lList = new TDexiAttributeList();
            // Attributes are collected starting from the model root into lList, and each one
            // becomes one output object.
            aModel.getRoot().CollectNonLinkedBasic(lList);
            if (lList != null) 
                for (TDexiAttribute lAtt : lList) {
                    var lAttNode = new JsonObject();
                    lAttNode.Add("attribute", new JsonStringValue(lAtt.getName()));
                    lAttNode.Add("path", new JsonStringValue(lAtt.SecureParentPath(ArrayUtils.asIterable(DEXiMod.__Global.SPathSeparators))));
                    if (!MitaNex.Elements.RTL.String.IsNullOrEmpty(lAtt.getDescription()))
                        lAttNode.Add("description", new JsonStringValue(lAtt.getDescription()));
                    if (lAtt.getScale() instanceof TDexiDiscreteScale) {
                        // Only discrete scales get a "values" list, and it always holds every
                        // scale value, since no alternative is involved.
                        lAttNode.Add("values", ValueSetToJson(lAtt, DEXiMod.__Global.IntSet(0, ((TDexiDiscreteScale)lAtt.getScale()).getCount() - 1)));
                    }
                    Result.Add(lAttNode);
                }
            return Result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    protected String ListModel(JsonDocument aJson) throws Throwable {
        String Result = null;
        var root = aJson.getRoot();
        JsonObject lRoot = (root instanceof JsonObject) ? (JsonObject)root : null;
        TDexiModel lModel = AccessModel(aJson);
        // Passing -1 and false lists the structure with no alternative values and without a node
        // for the root itself.
        JsonObject lListJson = AttributeToJson(lModel.getRoot(), -1, false);
        lRoot.Add("model", lListJson);
        Result = aJson.toString();
        return Result;
    }
    
    protected void ResetGenerators() {
        fGenerators.clear();
    }
    
    //PUBLIC METHODS:
    /** 
     Loads model from aFileName under the name aModelName; aModelName cannot be empty.
     If a model is already loaded under this name it is replaced
    */
    public void LoadModel(String aFileName, String aModelName) throws Throwable {
        // An empty name is rejected with an AssertionError, which is an Error rather than an
        // exception.
        if (MitaNex.Elements.RTL.String.IsNullOrEmpty(aModelName))
            throw new AssertionError("not String.IsNullOrEmpty(aModelName)");
        TDexiModel lModel = new TDexiModel();
        lModel.LoadFromFile(aFileName);
        // The registry name replaces whatever name the loaded file carried.
        lModel.setName(aModelName);
        if (lModel == null) {
            if (fModels.containsKey(aModelName))
                fModels.remove(aModelName);
        } else {
            // An existing model under this name is replaced.
            fModels.put(aModelName, lModel);
        }
        // Every cached generator is discarded, including those of other models.
        ResetGenerators();
    }
    
    /** 
     Unloads model of given name; aModelName cannot be empty. 
    */
    public void UnloadModel(String aModelName) throws Throwable {
        if (MitaNex.Elements.RTL.String.IsNullOrEmpty(aModelName))
            throw new AssertionError("not String.IsNullOrEmpty(aModelName)");
        // Removing a name that is not loaded changes nothing in the map, but the generator cache
        // is still cleared.
        fModels.remove(aModelName);
        ResetGenerators();
    }
    
    /** 
     Unloads all models. 
    */
    public void ResetModels() {
        fModels.clear();
        ResetGenerators();
    }
    
    /** 
     Number of loaded models 
    */
    public int getModelCount() {
        // Counts the registry entries.
        return ImmutableDictionary.getCount__$mapped(fModels);
    }
    
    /** 
     Names of models 
    */
    public ArrayList<String> getModelNames() {
        // Returns the registry keys as a list.
        return ImmutableDictionary.getKeys__$mapped(fModels);
    }
    
    /** 
     Returns model of of given name in TDexiModel format. 
    */
    public TDexiModel getModel(String aName) {
        // Returns null for names that are not loaded; AccessModel relies on this to decide when to
        // load.
        return fModels.get(aName);
    }
    
    /** 
     Executes request given in aJson and returns the same json object extended by additional data.
    */
    public String Execute(String aJson) {
        try {
            String Result = null;
            JsonDocument lDocument = JsonDocument.FromString(aJson);
            JsonNode lOperationNode = lDocument.getItem("operation");
            String lOperation = (lOperationNode == null ? null : lOperationNode.toString());
            // The listing operations accept both the underscore and the hyphen spelling;
            // "generation" and "evaluation" accept one spelling only.
            if (lOperation != null) 
                switch (lOperation) {
                    case "list_model":
                    case "list-model":
                        Result = ListModel(lDocument);
                        return Result;
                    case "list_inputs":
                    case "list-inputs":
                        Result = ListInputs(lDocument);
                        return Result;
                    case "generation":
                        Result = Generate(lDocument);
                        return Result;
                    case "evaluation":
                        Result = Evaluate(lDocument);
                        return Result;
                }
            // Reached for a missing "operation" as well as an unknown one, in which case the
            // message shows null.
            throw new EGalriNexException(String.format("Unsupported operation: \"%s\"", lOperation));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /** 
     extended version of Execute which catches exceptions to string
    */
    public String ExecuteWithCatch(String aJson) {
        String Result = null;
        try {
            Result = Execute(aJson);
        } catch (Exception E) {
            // Only Exception is caught, so Errors such as AssertionError still propagate to the
            // caller.
            Result = "{\"exception\":\"" + new JsonStringValue(E.getMessage()).ToJson() + "\"}";
        }
        return Result;
    }
    
    // Rethrows any exception without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // declared return type lets callers write "throw rethrow(...)" to satisfy the compiler.
        throw (T) thrown;
    }
    
    /**
     * Holds the owner and the output array shared by the per-attribute steps of the assignment
     * version of AlternativeToJson.
     */
    static final class AssignmentToJsonLocals {

        public GalriNex_2 owner;
        public JsonArray lArray;

        /**
         * Appends one JSON object for aAttribute holding its name, its parent path and a value set
         * built from aValue alone.
         */
        public void addAttribute(TDexiAttribute aAttribute, int aValue)
            throws Throwable {
            JsonObject lAttribute = new JsonObject();
            lAttribute.Add("attribute", new JsonStringValue(aAttribute.getName()));
            lAttribute.Add("path", new JsonStringValue(aAttribute.SecureParentPath(ArrayUtils.asIterable(DEXiMod.__Global.SPathSeparators))));
            // The single assigned value is wrapped in a one-element set, so ValueSetToJson emits
            // exactly one name.
            lAttribute.Add("values", owner.ValueSetToJson(aAttribute, new int[ ]{ aValue}));

            this.lArray.Add(lAttribute);
        }

    }

    /**
     * Holds the owner, the alternative index and the output array shared across the recursive
     * addAttribute calls.
     */
    static final class AlternativeToJsonLocals {

        public GalriNex_2 owner;
        public int aAltIdx;
        public JsonArray lArray;

        /**
         * Adds aAttribute, then recurses into each input, so parents precede their inputs. An input
         * reached along several paths is added once per path.
         */
        public void addAttribute(TDexiAttribute aAttribute) throws Throwable {
            int lInpIdx;
            JsonObject lAttribute = new JsonObject();
            lAttribute.Add("attribute", new JsonStringValue(aAttribute.getName()));
            lAttribute.Add("path", new JsonStringValue(aAttribute.SecureParentPath(ArrayUtils.asIterable(DEXiMod.__Global.SPathSeparators))));
            // Values are those of alternative aAltIdx.
            lAttribute.Add("values", owner.ValueSetToJson(aAttribute, aAttribute.getOptValues(aAltIdx)));
            this.lArray.Add(lAttribute);
            int lInpCount = aAttribute.getInpCount();
            for (lInpIdx = 0; lInpIdx < lInpCount; lInpIdx++) {
                addAttribute(aAttribute.getInputs(lInpIdx));
            }

        }

    }

    /**
     * Lets the emit callback reach the checker, which is assigned after this object is created but
     * before the search runs.
     */
    static final class GenerateLocals {

        public GalriNexGeneratorChecker lChecker;

        /**
         * Routes the generator's callback through the checker's emit, solution and time limits.
         */
        public TDexiGenCheck generate(int[] aAssignment, ArrayList<int[]> aFound) {
            // The checker's verdict is returned to the generator for each emitted assignment,
            // together with the solutions found so far.
            return lChecker.EmitCheck(aAssignment, aFound);

        }
    }

    /**
     * Wraps GenerateLocals as a Func3 so it can be passed where a callback returning a TDexiGenCheck is
     * expected.
     */
    static final class EmitCheckCallback implements Func3<int[], ArrayList<int[]>, TDexiGenCheck> {

        /**
         * Refers to the shared locals object, not to a copy of the checker, so it sees the value
         * assigned in Generate.
         */
        private final GenerateLocals target;

        public EmitCheckCallback(GenerateLocals target)
        {
            this.target = target;
        }

        final public TDexiGenCheck call(int[] aAssignment, ArrayList<int[]> aFound)
        {
            return target.generate(aAssignment, aFound);
        }

    }
}
