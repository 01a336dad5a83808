// Stand-in for ksoap2-android's SoapObject, written for this project from its callers: a named
// element with ordered properties whose values are String, Integer, Boolean, SoapPrimitive,
// nested SoapObjects, Vectors or null.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String propertyName, Object value) {
		names.add(propertyName);
		values.add(value);
		return this;
	}

	public boolean hasProperty(String propertyName) {
		return names.contains(propertyName);
	}

	/** The value of the first property of that name, or null when there is none. */
	public Object getProperty(String propertyName) {
		int index = names.indexOf(propertyName);
		return index < 0 ? null : values.get(index);
	}

	public int getPropertyCount() {
		return names.size();
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name == null ? "anyType" : name).append('{');
		for (int i = 0; i < names.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
