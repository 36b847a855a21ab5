// Stand-in for the translator's runtime support: a var/out parameter holder.
package com.mitanex.elements.system;

public class VarParameter<T> {

	public T Value;

	public VarParameter(T aValue) {
		Value = aValue;
	}
}
