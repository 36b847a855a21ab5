package DEXiMod;

import MitaNex.Elements.RTL.Delphi.TStringList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A model: a tree of attributes under a virtual root, and alternatives (options), each giving
 * every attribute a set of values.
 */
public class TDexiModel {

	private String fName;
	private final TDexiAttribute fRoot = new TDexiAttribute();
	private final TStringList fOptions = new TStringList();

	public String getName() {
		return fName;
	}

	public void setName(String aName) {
		fName = aName;
	}

	/**
	 * The virtual root: no name, no scale; its inputs are the top-level attributes.
	 */
	public TDexiAttribute getRoot() {
		return fRoot;
	}

	public TStringList getOptions() {
		return fOptions;
	}

	public int getOptCount() {
		return fOptions.getCount();
	}

	/**
	 * Appends an alternative whose values are all empty.
	 */
	public void AddOption(String aName) {
		fOptions.Add(aName);
	}

	public void DeleteOption(int aAltIdx) {
		fOptions.Delete(aAltIdx);
		for (TDexiAttribute lAtt : Attributes())
			if (aAltIdx < lAtt.fOptValues.size())
				lAtt.fOptValues.remove(aAltIdx);
	}

	/**
	 * Every attribute in tree order, the root left out.
	 */
	ArrayList<TDexiAttribute> Attributes() {
		ArrayList<TDexiAttribute> Result = new ArrayList<TDexiAttribute>();
		fRoot.AddSubtree(Result);
		Result.remove(0);
		return Result;
	}

	public TDexiAttribute AttributeByName(String aName) {
		for (TDexiAttribute lAtt : Attributes())
			if (Objects.equals(lAtt.fName, aName))
				return lAtt;
		return null;
	}

	/**
	 * The first basic attribute that is not linked of the name aName.
	 */
	public TDexiAttribute InputAttributeByName(String aName) {
		for (TDexiAttribute lAtt : Attributes())
			if (lAtt.getIsBasic() && lAtt.fLink == null && Objects.equals(lAtt.fName, aName))
				return lAtt;
		return null;
	}

	/**
	 * The attribute that aPath names from a top-level one down, joined by one of
	 * __Global.SPathSeparators.
	 */
	public TDexiAttribute AttributeByPath(String aPath) {
		for (String lSeparator : __Global.SPathSeparators) {
			TDexiAttribute Result = fRoot;
			for (String lName : aPath.split(Pattern.quote(lSeparator), -1)) {
				TDexiAttribute lParent = Result;
				Result = null;
				for (TDexiAttribute lInput : lParent.fInputs)
					if (Result == null && lName.equals(lInput.fName))
						Result = lInput;
				if (Result == null)
					break;
			}
			if (Result != null)
				return Result;
		}
		return null;
	}

	/**
	 * Loads the attribute tree from an XML model file; other elements of the file are skipped.
	 */
	public void LoadFromFile(String aFileName) throws IOException {
		try {
			Element lDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(aFileName)).getDocumentElement();
			LoadInputs(lDocument, fRoot);
			for (Element lSettings : Elements(lDocument, "SETTINGS"))
				if ("True".equalsIgnoreCase(Text(lSettings, "LINKING")))
					Link();
		} catch (Exception e) {
			throw new IOException(String.format("Cannot load model from file \"%s\": %s", aFileName, e.getMessage()), e);
		}
	}

	private static ArrayList<Element> Elements(Element aParent, String aTag) {
		ArrayList<Element> Result = new ArrayList<Element>();
		for (Node lNode = aParent.getFirstChild(); lNode != null; lNode = lNode.getNextSibling())
			if (lNode instanceof Element && ((Element) lNode).getTagName().equals(aTag))
				Result.add((Element) lNode);
		return Result;
	}

	/**
	 * The text of the first aTag child of aParent; null when there is none.
	 */
	private static String Text(Element aParent, String aTag) {
		ArrayList<Element> lElements = Elements(aParent, aTag);
		return lElements.isEmpty() ? null : lElements.get(0).getTextContent().trim();
	}

	private static TDexiAttribute LoadAttribute(Element aElement) {
		TDexiAttribute Result = new TDexiAttribute();
		Result.fName = Text(aElement, "NAME");
		Result.fDescription = Text(aElement, "DESCRIPTION");
		for (Element lScaleElement : Elements(aElement, "SCALE")) {
			TDexiDiscreteScale lScale = new TDexiDiscreteScale();
			lScale.fDescending = "DESC".equalsIgnoreCase(Text(lScaleElement, "ORDER"));
			for (Element lValue : Elements(lScaleElement, "SCALEVALUE"))
				lScale.fNames.add(Text(lValue, "NAME"));
			Result.fScale = lScale;
		}
		for (Element lFunction : Elements(aElement, "FUNCTION")) {
			Result.fLow = Text(lFunction, "LOW");
			Result.fHigh = Text(lFunction, "HIGH");
		}
		LoadInputs(aElement, Result);
		return Result;
	}

	/**
	 * Loads the ATTRIBUTE children of aElement as the inputs of aParent, in order.
	 */
	private static void LoadInputs(Element aElement, TDexiAttribute aParent) {
		for (Element lInput : Elements(aElement, "ATTRIBUTE")) {
			TDexiAttribute lAtt = LoadAttribute(lInput);
			lAtt.fParent = aParent;
			aParent.fInputs.add(lAtt);
		}
	}

	/**
	 * Links each basic attribute to the first other attribute in tree order of the same name
	 * and value names that is aggregate or comes before it.
	 */
	private void Link() {
		ArrayList<TDexiAttribute> lAll = Attributes();
		for (int lIdx = 0; lIdx < lAll.size(); lIdx++) {
			TDexiAttribute lAtt = lAll.get(lIdx);
			for (int lOther = 0; lAtt.getIsBasic() && lAtt.fLink == null && lOther < lAll.size(); lOther++) {
				TDexiAttribute lCandidate = lAll.get(lOther);
				if (lOther != lIdx && (lOther < lIdx || !lCandidate.getIsBasic()) && Objects.equals(lCandidate.fName, lAtt.fName)
						&& lCandidate.fScale instanceof TDexiDiscreteScale && lAtt.fScale instanceof TDexiDiscreteScale
						&& ((TDexiDiscreteScale) lCandidate.fScale).fNames.equals(((TDexiDiscreteScale) lAtt.fScale).fNames))
					lAtt.fLink = lCandidate;
			}
		}
	}

	/**
	 * Evaluates every alternative: each aggregate attribute gets the values of its decision
	 * table, each linked attribute those of the attribute it is linked to.
	 */
	public void Evaluation() {
		for (int lAltIdx = 0; lAltIdx < getOptCount(); lAltIdx++)
			for (TDexiAttribute lAtt : fRoot.fInputs)
				Evaluate(lAtt, lAltIdx);
	}

	private int[] Evaluate(TDexiAttribute aAttribute, int aAltIdx) {
		if (aAttribute.fLink != null) {
			aAttribute.setOptValues(aAltIdx, Evaluate(aAttribute.fLink, aAltIdx));
		} else if (!aAttribute.getIsBasic()) {
			ArrayList<int[]> lInputValues = new ArrayList<int[]>();
			for (TDexiAttribute lInput : aAttribute.fInputs)
				lInputValues.add(Evaluate(lInput, aAltIdx));
			aAttribute.setOptValues(aAltIdx, FunctionValues(aAttribute, lInputValues));
		}
		return aAttribute.getOptValues(aAltIdx);
	}

	/**
	 * The union of the rule values of aAttribute's decision table over every combination of
	 * aInputValues; an empty input set counts as its whole scale. The rule of values a1..ak is
	 * number a1*n2*...*nk + ... + ak; a missing table or rule gives the whole scale.
	 */
	static int[] FunctionValues(TDexiAttribute aAttribute, List<int[]> aInputValues) {
		int lInpCount = aInputValues.size();
		int[][] lSets = new int[lInpCount][];
		for (int lInp = 0; lInp < lInpCount; lInp++) {
			lSets[lInp] = aInputValues.get(lInp);
			if (lSets[lInp].length == 0)
				lSets[lInp] = __Global.IntSet(0, aAttribute.fInputs.get(lInp).fScale.getCount() - 1);
		}
		boolean[] lIncluded = new boolean[aAttribute.fScale.getCount()];
		int[] lPos = new int[lInpCount];
		int lInp;
		do {
			int lRule = 0;
			for (lInp = 0; lInp < lInpCount; lInp++)
				lRule = lRule * aAttribute.fInputs.get(lInp).fScale.getCount() + lSets[lInp][lPos[lInp]];
			if (aAttribute.fLow == null || lRule >= aAttribute.fLow.length())
				Arrays.fill(lIncluded, true);
			else {
				int lLow = aAttribute.fLow.charAt(lRule) - '0';
				int lHigh = (aAttribute.fHigh == null) ? lLow : aAttribute.fHigh.charAt(lRule) - '0';
				for (int lValue = lLow; lValue <= lHigh; lValue++)
					lIncluded[lValue] = true;
			}
			// next combination: the last input varies fastest
			for (lInp = lInpCount - 1; lInp >= 0 && ++lPos[lInp] == lSets[lInp].length; lInp--)
				lPos[lInp] = 0;
		} while (lInp >= 0);
		return IntStream.range(0, lIncluded.length).filter(aValue -> lIncluded[aValue]).toArray();
	}
}
