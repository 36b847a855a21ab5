// Stand-in for the translator's runtime support: array helpers.
package com.mitanex.elements;

import java.util.Arrays;

public class ArrayUtils {

	public static <T> Iterable<T> asIterable(T[] aArray) {
		return Arrays.asList(aArray);
	}
}
