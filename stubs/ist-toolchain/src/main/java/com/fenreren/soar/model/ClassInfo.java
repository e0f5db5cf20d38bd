package com.fenreren.soar.model;

/**
 * Stand-in for the toolchain's class model as HeaderWriter reads it: a name, the native method
 * reference name, its id and its argument type codes.
 */
public class ClassInfo {

	public int id;
	public byte[] argTypes;
	private final String name;
	private final String methodName;

	public ClassInfo(String name, String methodName, int id, byte[] argTypes) {
		this.name = name;
		this.methodName = methodName;
		this.id = id;
		this.argTypes = argTypes;
	}

	public String getName() {
		return name;
	}

	public String getMethodName() {
		return methodName;
	}
}
