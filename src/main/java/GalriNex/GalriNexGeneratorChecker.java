/*
 * Decides whether a generator run may go on by comparing the generator's emit count, the found
 * solutions and elapsed time against the limits in a GalriNexGeneratorParameters. EmitCheck
 * returns Terminate when the first exceeded limit is found and sets that limit's flag, so callers
 * can later tell why the run stopped. The time limit is measured from construction or the last
 * Start, while fTime separately totals the time between Start and Stop calls.
 */
package GalriNex;

import DEXiMod.TDexiGenCheck;
import DEXiMod.TDexiGenerator;

import java.util.ArrayList;

public class GalriNexGeneratorChecker {
	private TDexiGenerator fGenerator;
	private GalriNexGeneratorParameters fParameters;
	private Timer fTimer;

	private boolean fMaxEmit;
	private boolean fMaxSolutions;
	private boolean fMaxTime;
	private double fTime;
	
	public GalriNexGeneratorChecker(TDexiGenerator aGenerator, GalriNexGeneratorParameters aParameters) {
		fGenerator = aGenerator;
		fParameters = aParameters;

		fMaxEmit = false;
		fMaxSolutions = false;
		fMaxTime = false;

		fTime = 0;
		fTimer = new Timer();
		fTimer.Start();

	}

	public double getElapsedMilliSeconds() {
		return fTimer.ElapsedMilliSeconds();
	}

	public boolean getMaxEmit() {
		return fMaxEmit;
	}

	public boolean getMaxSolutions() {
		return fMaxSolutions;
	}

	public boolean getMaxTime() {
		return fMaxTime;
	}

	public double getTime(){
		return fTime;
	}
	
	public void setTime(double value) {		
		fTime = value;
	}
	
	public void Start() {
		fTimer.Start();		
	}
	
	public void Stop() {
		// Adds the time since the last Start (or since construction) to the running total but
		// leaves the timer running, so the total only stays correct when each Stop follows a
		// Start.
		fTime  += fTimer.ElapsedMilliSeconds();
	}
	
	/**
	 * Checks the limits in a fixed order: emit count, then solutions, then time. Only the first
	 * one exceeded sets its flag. The emit limit trips only once the count is strictly above
	 * maxEmit, while the solution limit trips as soon as the list holds maxSolutions entries; with
	 * maxSolutions 500, a list of 500 returns Terminate. A limit of zero or less is skipped.
	 */
	public TDexiGenCheck EmitCheck(int[] aAssignment, ArrayList<int[]> aFound) {
		TDexiGenCheck Result = null;
		Result = TDexiGenCheck.Proceed;
		if (fParameters.getMaxEmit() > 0 && fGenerator.getEmitCount() > fParameters.getMaxEmit()) {
			fMaxEmit = true;
			Result = TDexiGenCheck.Terminate;
		} else {
			if (fParameters.getMaxSolutions() > 0 && aFound.size() >= fParameters.getMaxSolutions()) {
				fMaxSolutions = true;
				Result = TDexiGenCheck.Terminate;
			} else {
				if (fParameters.getMaxTime() > 0 && !(getElapsedMilliSeconds() <= fParameters.getMaxTime())) {
					fMaxTime = true;
					Result = TDexiGenCheck.Terminate;
				}
			}
		}
		return Result;
		
	}
	
}
