/*
 * A mutable record of one method parameter: its name, type, position and annotations, each set and
 * read through plain accessors with no checks.
 */
package MitaNex.Elements.RTL.Reflection;

import java.lang.annotation.Annotation;

public class Parameter {

	private String name;
	private Class parameterType;
	private int position;
	private Annotation[] customAttributes;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public Class getParameterType() {
		return parameterType;
	}

	public void setParameterType(Class value) {
		parameterType = value;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int value) {
		position = value;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show here.
	 */
	public Annotation[] getCustomAttributes() {
		return customAttributes;
	}

	public void setCustomAttributes(Annotation[] value) {
		customAttributes = value;
	}
}
