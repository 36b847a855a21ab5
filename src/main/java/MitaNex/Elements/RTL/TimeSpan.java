package MitaNex.Elements.RTL;

import com.mitanex.elements.system.VarParameter;

/**
 * A TimeSpan is held as a long of milliseconds.
 */
public class TimeSpan {

	public static double getTotalMilliSeconds__$mapped(VarParameter<Long> aSpan) {
		return aSpan.Value.doubleValue();
	}
}
