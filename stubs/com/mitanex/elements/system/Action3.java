// Stand-in for the translator's runtime support: a procedure of three arguments.
package com.mitanex.elements.system;

public interface Action3<A, B, C> {

	void run(A a, B b, C c);
}
