// Stand-in for the translator's runtime support: a function of two arguments.
package com.mitanex.elements.system;

public interface Func3<A, B, R> {

	R call(A a, B b);
}
