/*
 * Holds the settings for one generator run: the model and goal attribute given at construction,
 * plus mutable search options with defaults. GalriNexGeneratorChecker reads maxEmit, maxSolutions
 * and maxTime from here as stopping limits. None of the setters check their values.
 */
package GalriNex;

import DEXiMod.TDexiAttribute;
import DEXiMod.TDexiAttributeList;
import DEXiMod.TDexiGenDirection;
import DEXiMod.TDexiModel;

public class GalriNexGeneratorParameters {
	private TDexiModel fModel;
	private TDexiAttribute fGoal;

	/**
	 * The default search improves the goal in one direction only, over at most 2 levels and 1
	 * step.
	 */
	private TDexiGenDirection direction = TDexiGenDirection.Improve;
	private boolean unidirectional = true;
	private int maxLevels = 2;
	private int maxSteps = 1;
	/**
	 * In GalriNexGeneratorChecker, zero or less disables this limit, as it does for maxTime and
	 * maxEmit.
	 */
	private int maxSolutions = 500;
	/**
	 * The checker compares this with elapsed milliseconds, so the default 5 * 1000 is 5000 ms,
	 * that is five seconds.
	 */
	private int maxTime = 5 * 1000;
	/**
	 * Stored and returned as is; no method here applies it.
	 */
	private int reportSolutions = 50;
	/**
	 * The checker stops only when the emit count is strictly greater than this, so at the default
	 * 10000000 the run ends on emit 10000001.
	 */
	private int maxEmit = 10000000;
	/**
	 * Stays null until setConstantAttributes is called, since the constructor does not set it.
	 */
	private TDexiAttributeList constantAttributes;

	/**
	 * Keeps both references as given, without null checks.
	 */
	public GalriNexGeneratorParameters(TDexiModel aModel, TDexiAttribute aGoal) {

		fModel = aModel;
		fGoal = aGoal;
	}

	public TDexiModel getModel() {
		return fModel;
	}

	public TDexiAttribute getGoal() {
		return fGoal;
	}

	public TDexiGenDirection getDirection() {
		return direction;
	}

	public void setDirection(TDexiGenDirection value) {
		direction = value;
	}

	public boolean getUnidirectional() {
		return unidirectional;
	}

	public void setUnidirectional(boolean value) {
		unidirectional = value;
	}

	public int getMaxLevels() {
		return maxLevels;
	}

	public void setMaxLevels(int value) {
		maxLevels = value;
	}

	public int getMaxSteps() {
		return maxSteps;
	}

	public void setMaxSteps(int value) {
		maxSteps = value;
	}

	public int getMaxSolutions() {
		return maxSolutions;
	}

	public void setMaxSolutions(int value) {
		maxSolutions = value;
	}

	public int getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(int value) {
		maxTime = value;
	}

	public int getReportSolutions() {
		return reportSolutions;
	}

	public void setReportSolutions(int value) {
		reportSolutions = value;
	}

	public int getMaxEmit() {
		return maxEmit;
	}

	public void setMaxEmit(int value) {
		maxEmit = value;
	}

	public TDexiAttributeList getConstantAttributes() {
		return constantAttributes;
	}

	public void setConstantAttributes(TDexiAttributeList value) {
		constantAttributes = value;
	}

}
