// Stand-in for the translator's runtime support: sequence helpers.
package com.mitanex.elements.linq;

import java.util.ArrayList;

public class __Extensions {

	public static <T> ArrayList<T> ToList(Iterable<T> aSequence) {
		ArrayList<T> Result = new ArrayList<T>();
		for (T lItem : aSequence)
			Result.add(lItem);
		return Result;
	}
}
