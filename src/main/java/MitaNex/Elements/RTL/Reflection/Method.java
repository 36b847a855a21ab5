/*
 * Static helpers that expose java.lang.reflect.Method details as property-style getters. Each
 * takes the reflection object as an argument and reads its parameter types, annotations, name,
 * return type or modifier bits. getParameters builds one Parameter per declared parameter, in
 * declaration order.
 */
package MitaNex.Elements.RTL.Reflection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

public class Method {

	/**
	 * Hands each overload the raw reflection Method, so callers need no wrapper object.
	 */
	public static Parameter[] getParameters__$mapped(java.lang.reflect.Method aMethod) {
		Class[] parameterTypes;
		Annotation[][] parameterAnnotations;
		Parameter[] parameters;
		parameterTypes = aMethod.getParameterTypes();
		parameterAnnotations = aMethod.getParameterAnnotations();
		parameters = new Parameter[parameterTypes.length];

		// loopTo is inclusive. A method with no parameters gives loopTo -1, so the loop does not
		// run and an empty array is returned.
		for (int i = 0, loopTo = parameterTypes.length - 1; i <= loopTo; i++) {
			var parameter = new Parameter();
			// Names are made from the position, as in "Parameter #0", "Parameter #1", not read
			// from the compiled method.
			parameter.setName("Parameter #" + i);
			parameter.setParameterType(parameterTypes[i]);
			parameter.setPosition(i);
			// Annotations are matched by index, since getParameterAnnotations returns one inner
			// array per parameter in the same order as getParameterTypes.
			parameter.setCustomAttributes(parameterAnnotations[i]);
			parameters[i] = parameter;
		}

		return parameters;
	}

	public static String getName__$mapped(java.lang.reflect.Method aMethod) {
		return aMethod.getName();
	}

	public static Class getReturnType__$mapped(java.lang.reflect.Method aMethod) {
		return aMethod.getReturnType();
	}

	public static boolean getIsStatic__$mapped(java.lang.reflect.Method aMethod) {
		// Each modifier test reads one bit of getModifiers through java.lang.reflect.Modifier.
		return Modifier.isStatic(aMethod.getModifiers());
	}

	public static boolean getIsPublic__$mapped(java.lang.reflect.Method M) {
		return Modifier.isPublic(M.getModifiers());
	}

	public static boolean getIsPrivate__$mapped(java.lang.reflect.Method M) {
		return Modifier.isPrivate(M.getModifiers());
	}

	public static boolean getIsFinal__$mapped(java.lang.reflect.Method M) {
		return Modifier.isFinal(M.getModifiers());
	}

	public static boolean getIsAbstract__$mapped(java.lang.reflect.Method M) {
		return Modifier.isAbstract(M.getModifiers());
	}
}
