package com.fenreren.tools.runtimeapigenerator.util;

import com.github.javaparser.ast.TypeParameter;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.fenreren.tools.runtimeapigenerator.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Type name helpers shared by the kernel API model and the Java sources model.
 */
public final class TypeToolBox {

	private TypeToolBox() {
		// not instantiable
	}

	/**
	 * Normalizes a type name: surrounding blanks and generic arguments are dropped and the inner
	 * class separator becomes a package separator, e.g. " java.util.Map$Entry<K,V>[] " gives
	 * "java.util.Map.Entry[]".
	 */
	public static String extractTypeName(String typeName) {
		String name = typeName.trim();
		StringBuilder builder = new StringBuilder();
		int depth = 0;
		for (char c : name.toCharArray()) {
			if (c == Constants.OPENING_DIAMOND.charAt(0)) {
				depth++;
			} else if (c == '>') {
				depth--;
			} else if (depth == 0 && !Character.isWhitespace(c)) {
				builder.append(c);
			}
		}
		return builder.toString().replace(Constants.INNER_CLASS_SEPARATOR, Constants.PACKAGE_SEPARATOR);
	}

	/**
	 * Gives the last segment of a dotted type name, e.g. "java.lang.String[]" gives "String[]".
	 */
	public static String getTypeSimpleName(String fullyQualifiedTypeName) {
		String[] segments = fullyQualifiedTypeName.split(Constants.PACKAGE_SEPARATOR_REGEX);
		return segments[segments.length - 1];
	}

	/**
	 * Maps the type parameters visible in a constructor (its type's and its own) to their erasure.
	 */
	public static Map<String, String> getGenericsMapping(TypeDeclaration type, ConstructorDeclaration constructor) {
		Map<String, String> mapping = getGenericsMapping(type);
		addGenericsMapping(mapping, constructor.getTypeParameters());
		return mapping;
	}

	/**
	 * Maps the type parameters visible in a method (its type's and its own) to their erasure.
	 */
	public static Map<String, String> getGenericsMapping(TypeDeclaration type, MethodDeclaration method) {
		Map<String, String> mapping = getGenericsMapping(type);
		addGenericsMapping(mapping, method.getTypeParameters());
		return mapping;
	}

	private static Map<String, String> getGenericsMapping(TypeDeclaration type) {
		Map<String, String> mapping = new HashMap<String, String>();
		if (type instanceof ClassOrInterfaceDeclaration) {
			addGenericsMapping(mapping, ((ClassOrInterfaceDeclaration) type).getTypeParameters());
		}
		return mapping;
	}

	/**
	 * A type parameter stands for its first bound, or for Object when it has none; a member's own
	 * type parameters hide the ones of its type.
	 */
	private static void addGenericsMapping(Map<String, String> mapping, List<TypeParameter> typeParameters) {
		if (typeParameters == null) {
			return;
		}
		for (TypeParameter typeParameter : typeParameters) {
			List<ClassOrInterfaceType> bounds = typeParameter.getTypeBound();
			String erasure = Constants.JAVA_LANG_OBJECT_SIMPLE_NAME;
			if (bounds != null && !bounds.isEmpty()) {
				erasure = bounds.get(0).toStringWithoutComments();
			}
			mapping.put(typeParameter.getName(), erasure);
		}
	}
}
