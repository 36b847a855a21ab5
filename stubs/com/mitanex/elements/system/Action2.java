// Stand-in for the translator's runtime support: a procedure of two arguments.
package com.mitanex.elements.system;

public interface Action2<A, B> {

	void run(A a, B b);
}
