/*
 * Wall-clock timer built on the library's DateTime and TimeSpan helpers. It starts on
 * construction, and Start can restart it. While it runs, Elapsed measures up to the current time;
 * after Stop it measures up to the stop moment. ElapsedMilliSeconds and toString both turn that
 * span into milliseconds.
 */
package GalriNex;

import MitaNex.Elements.RTL.DateTime;
import MitaNex.Elements.RTL.TimeSpan;

import com.mitanex.elements.system.VarParameter;

import java.util.Calendar;

public class Timer {
	// a simple wallclock timer for time measuring purposes
	
	private Calendar fStarted;
	private Calendar fStopped;
	private boolean fIsRunning;

	public Timer(){
		this.Start();
	}
	
	public void Start() {
		fStarted = DateTime.getUtcNow();
		// Setting the stop time equal to the start makes a just-restarted timer read zero once
		// stopped, not an earlier span.
		fStopped = fStarted;
		fIsRunning  = true;
	}
	
	public void Stop() {
		fStopped = DateTime.getUtcNow();
		fIsRunning  = false;
	}
	
	public long Elapsed() {
		long Result = 0;
		final Calendar lStopped;
		// A running timer reads the current time on each call, so repeated calls keep growing; a
		// stopped one returns the same value every time.
		if (this.getIsRunning()) {
			lStopped = DateTime.getUtcNow();
		} else {
			lStopped = fStopped;
		}
		Result = DateTime.op_Subtraction(lStopped, fStarted);
		return Result;
	}
	public double ElapsedMilliSeconds() {
		double Result = 0;
		// The long span from Elapsed is wrapped and converted by TimeSpan into a fractional
		// millisecond count.
		Result = TimeSpan.getTotalMilliSeconds__$mapped(new VarParameter<>(Long.valueOf(Elapsed())));
		return Result;
	}

	public boolean getIsRunning() {
		return fIsRunning;
	}

	@Override
	public String toString() {
		String Result = null;
		// Gives the same number as ElapsedMilliSeconds, in Double.toString form.
		Result = Double.toString(TimeSpan.getTotalMilliSeconds__$mapped(new VarParameter<>(Long.valueOf(Elapsed()))));
		return Result;
	}
	
	
}
