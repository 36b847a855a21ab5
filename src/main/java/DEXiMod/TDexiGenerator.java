package DEXiMod;

import com.mitanex.elements.system.Func3;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Generates alternatives whose goal values are better (Improve) or worse (Degrade) than those of
 * a given alternative, with the fewest changes of the generator's attributes first.
 */
public class TDexiGenerator {

	private final TDexiAttribute fGoal;
	private final TDexiAttributeList fAttributes = new TDexiAttributeList();
	private final HashMap<TDexiAttribute, Integer> fAttributeIndex = new HashMap<TDexiAttribute, Integer>();
	private int[] fGoalValues;
	private int[][] fValues;
	private boolean fUnidirectional = true;
	private int fMaxSteps;
	private TDexiAttributeList fConstantAttributes;
	private Func3<int[], ArrayList<int[]>, TDexiGenCheck> fOnEmitCheck;
	private long fEmitCount;
	private int fCurrentDistanceInDir;
	private int fCurrentDistanceOpDir;
	// the state of one search
	private int fSign;
	private int[] fCandidate;
	private int[] fStep;
	private int[] fRoomInDir;
	private int[] fRoomOpDir;
	private ArrayList<int[]> fSolutions;
	private boolean fTerminated;

	/**
	 * aPrune (may be null) lists aggregate attributes that count as leaves.
	 */
	public TDexiGenerator(TDexiAttribute aGoal, TDexiAttributeList aPrune) {
		fGoal = aGoal;
		CollectAttributes(aGoal, aPrune);
	}

	private void CollectAttributes(TDexiAttribute aAttribute, TDexiAttributeList aPrune) {
		if (aAttribute.getIsBasic() || (aPrune != null && aPrune.fItems.contains(aAttribute))) {
			fAttributeIndex.put(aAttribute, fAttributes.getCount());
			fAttributes.Include(aAttribute);
		} else
			for (TDexiAttribute lInput : aAttribute.fInputs)
				CollectAttributes(lInput, aPrune);
	}

	/**
	 * The aggregate attributes exactly aLevels levels below aGoal.
	 */
	public static TDexiAttributeList PruneList(TDexiAttribute aGoal, int aLevels) {
		TDexiAttributeList Result = new TDexiAttributeList();
		AddPruned(Result, aGoal, aLevels);
		return Result;
	}

	private static void AddPruned(TDexiAttributeList aList, TDexiAttribute aAttribute, int aLevels) {
		for (TDexiAttribute lInput : aAttribute.fInputs)
			if (aLevels > 1)
				AddPruned(aList, lInput, aLevels - 1);
			else if (!lInput.getIsBasic())
				aList.Include(lInput);
	}

	/**
	 * The generator's attributes: the leaves of the goal's pruned subtree, in tree order.
	 */
	public TDexiAttributeList getAttributes() {
		return fAttributes;
	}

	/**
	 * Keeps the value sets of the goal and of the generator's attributes; a missing or empty set
	 * counts as the whole scale.
	 */
	public void SetAlternative(HashMap<TDexiAttribute, int[]> aAlternative) {
		fGoalValues = ValueSet(aAlternative, fGoal);
		fValues = new int[fAttributes.getCount()][];
		for (int lIdx = 0; lIdx < fValues.length; lIdx++)
			fValues[lIdx] = ValueSet(aAlternative, fAttributes.getItems(lIdx));
	}

	private static int[] ValueSet(HashMap<TDexiAttribute, int[]> aAlternative, TDexiAttribute aAttribute) {
		int[] Result = aAlternative.get(aAttribute);
		return (Result == null || Result.length == 0) ? __Global.IntSet(0, aAttribute.fScale.getCount() - 1) : Result;
	}

	public void setUnidirectional(boolean aValue) {
		fUnidirectional = aValue;
	}

	public void setMaxSteps(int aValue) {
		fMaxSteps = aValue;
	}

	public void setConstantAttributes(TDexiAttributeList aValue) {
		fConstantAttributes = aValue;
	}

	public void setOnEmitCheck(Func3<int[], ArrayList<int[]>, TDexiGenCheck> aValue) {
		fOnEmitCheck = aValue;
	}

	public long getEmitCount() {
		return fEmitCount;
	}

	public int getCurrentDistanceInDir() {
		return fCurrentDistanceInDir;
	}

	public int getCurrentDistanceOpDir() {
		return fCurrentDistanceOpDir;
	}

	public ArrayList<int[]> Improve(int aDistance) {
		return Generate(TDexiGenDirection.Improve, aDistance);
	}

	public ArrayList<int[]> Degrade(int aDistance) {
		return Generate(TDexiGenDirection.Degrade, aDistance);
	}

	private boolean IsConstant(TDexiAttribute aAttribute) {
		for (TDexiAttribute lAtt = aAttribute; lAtt != null; lAtt = lAtt.fParent)
			if (fConstantAttributes != null && fConstantAttributes.fItems.contains(lAtt))
				return true;
		return false;
	}

	/**
	 * Searches the candidates by distance in the direction (from aDistance on) and, within it,
	 * by distance against it; ends fMaxSteps distances after the first with a solution.
	 */
	private ArrayList<int[]> Generate(TDexiGenDirection aDirection, int aDistance) {
		int lCount = fAttributes.getCount();
		fSign = (aDirection == TDexiGenDirection.Improve) ? 1 : -1;
		fEmitCount = 0;
		fCurrentDistanceInDir = 0;
		fCurrentDistanceOpDir = 0;
		fSolutions = new ArrayList<int[]>();
		fTerminated = false;
		fCandidate = new int[lCount];
		fStep = new int[lCount];
		fRoomInDir = new int[lCount];
		fRoomOpDir = new int[lCount];
		int lMaxInDir = 0;
		for (int lIdx = 0; lIdx < lCount; lIdx++) {
			TDexiAttribute lAtt = fAttributes.getItems(lIdx);
			int lLast = lAtt.fScale.getCount() - 1;
			// the index step that moves in the direction
			fStep[lIdx] = (lAtt.fScale.Compare(1, 0) * fSign > 0) ? 1 : -1;
			// each attribute starts at the worst value of its set in the direction
			int[] lSet = fValues[lIdx];
			fCandidate[lIdx] = (fStep[lIdx] > 0) ? lSet[0] : lSet[lSet.length - 1];
			if (!IsConstant(lAtt)) {
				fRoomInDir[lIdx] = (fStep[lIdx] > 0) ? lLast - fCandidate[lIdx] : fCandidate[lIdx];
				fRoomOpDir[lIdx] = lLast - fRoomInDir[lIdx];
			}
			lMaxInDir += fRoomInDir[lIdx];
		}
		int lLastDistance = Integer.MAX_VALUE;
		for (int lInDir = aDistance; lInDir <= lMaxInDir && lInDir <= lLastDistance && !fTerminated; lInDir++) {
			for (int lOpDir = 0; lOpDir <= (fUnidirectional ? 0 : lInDir) && !fTerminated; lOpDir++) {
				fCurrentDistanceInDir = lInDir;
				fCurrentDistanceOpDir = lOpDir;
				Emit(0, lInDir, lOpDir);
			}
			if (lLastDistance == Integer.MAX_VALUE && !fSolutions.isEmpty())
				lLastDistance = lInDir + fMaxSteps;
		}
		return fSolutions;
	}

	/**
	 * Emits every candidate whose attributes from aIdx on move aInDir steps in the direction and
	 * aOpDir against it, each attribute one way only.
	 */
	private void Emit(int aIdx, int aInDir, int aOpDir) {
		if (fTerminated)
			return;
		if (aIdx == fCandidate.length) {
			if (aInDir == 0 && aOpDir == 0)
				Check();
			return;
		}
		int lStart = fCandidate[aIdx];
		for (int lMove = -Math.min(aOpDir, fRoomOpDir[aIdx]); lMove <= Math.min(aInDir, fRoomInDir[aIdx]); lMove++) {
			fCandidate[aIdx] = lStart + fStep[aIdx] * lMove;
			Emit(aIdx + 1, aInDir - Math.max(lMove, 0), aOpDir - Math.max(-lMove, 0));
		}
		fCandidate[aIdx] = lStart;
	}

	private void Check() {
		fEmitCount++;
		if (fOnEmitCheck != null && fOnEmitCheck.call(fCandidate, fSolutions) == TDexiGenCheck.Terminate) {
			fTerminated = true;
			return;
		}
		for (int lValue : Evaluate(fGoal))
			for (int lGoalValue : fGoalValues)
				if (fGoal.fScale.Compare(lValue, lGoalValue) * fSign <= 0)
					return;
		fSolutions.add(fCandidate.clone());
	}

	/**
	 * The values of aAttribute in the current candidate, bottom-up through the pruned subtree.
	 */
	private int[] Evaluate(TDexiAttribute aAttribute) {
		Integer lIdx = fAttributeIndex.get(aAttribute);
		if (lIdx != null)
			return new int[] { fCandidate[lIdx] };
		ArrayList<int[]> lInputValues = new ArrayList<int[]>();
		for (TDexiAttribute lInput : aAttribute.fInputs)
			lInputValues.add(Evaluate(lInput));
		return TDexiModel.FunctionValues(aAttribute, lInputValues);
	}
}
