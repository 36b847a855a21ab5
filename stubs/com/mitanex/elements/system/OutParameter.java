// Stand-in for the translator's runtime support: marks a parameter as an out parameter.
package com.mitanex.elements.system;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OutParameter {
}
