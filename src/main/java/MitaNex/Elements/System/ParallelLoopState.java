/*
 * Stop flag for a loop body: Break sets it, and getIsStopped reports it. No public method sets it
 * back to false.
 */
package MitaNex.Elements.System;

public class ParallelLoopState {

	private boolean isStopped;

	public boolean getIsStopped() {
		return isStopped;
	}

	private void setIsStopped(boolean aValue) {
		isStopped = aValue;
	}

	public void Break() {
		if (!isStopped)	isStopped = true;
	}
}
