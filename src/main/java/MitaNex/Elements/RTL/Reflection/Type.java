/*
 * Static helpers that expose java.lang.Class details as property-style getters. Most forward to
 * the matching Class method. The collection getters copy the reflection arrays into ArrayLists,
 * and GetType turns a missing class into null rather than an exception.
 */
package MitaNex.Elements.RTL.Reflection;

import com.mitanex.elements.ArrayUtils;
import com.mitanex.elements.linq.__Extensions;

import java.util.ArrayList;

public class Type {

	public static ArrayList<Class> getAllTypes() {
		return null;
	}

	/**
	 * Returns the class of the given name, or null when there is none. A null name throws
	 * IllegalArgumentException.
	 */
	public static Class GetType(String aName) {
		if(aName == null ) throw new IllegalArgumentException("aName");
		try {
			return Class.forName(aName);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static ArrayList<Class> getInterfaces__$mapped(Class aType) {
		// The raw ArrayList cast bypasses generics, because ToList returns an untyped list built
		// from the interface array.
		return (ArrayList<Class>)(ArrayList)__Extensions.ToList((Iterable)ArrayUtils.asIterable(aType.getInterfaces()));
	}

	public static ArrayList<java.lang.reflect.Method> getMethods__$mapped(Class aType) {
		// Class.getMethods includes only public methods, both declared and inherited, so private
		// and protected ones are missing from this list.
		return (ArrayList<java.lang.reflect.Method>)(ArrayList)__Extensions.ToList((Iterable)ArrayUtils.asIterable(aType.getMethods()));
	}

	public static String getName__$mapped(Class aType) {
		return aType.getName();
	}

	public static Class getBaseType__$mapped(Class aType) {
		// Returns null for Object, interfaces and primitive types, following Class.getSuperclass.
		return aType.getSuperclass();		
	}

	/**
	 * Anything that is neither an interface nor a primitive counts as a class here, so arrays and
	 * enums return true and annotation types return false.
	 */
	public static boolean getIsClass__$mapped(Class aType) {
		if (aType.isInterface()) return false;
		if (aType.isPrimitive()) return false;
		return true;
	}

	public static boolean getIsInterface__$mapped(Class aType) {
		return aType.isInterface();
	}

	public static boolean getIsArray__$mapped(Class aType) {
		return aType.isArray();
	}

	public static boolean getIsEnum__$mapped(Class aType) {
		return aType.isEnum();
	}

	public static boolean getIsValueType__$mapped(Class T) {
		// Only primitive types count as value types; wrapper classes such as Integer return false.
		return T.isPrimitive();
	}
	

}
