/*
 * Describes one method, constructor or annotation member as its parent type, name, ordered
 * parameter types and return type, each kept in fully qualified and simple form. The string
 * constructor parses a text declaration after the base class's regex check. The three syntax-tree
 * constructors resolve the parent through the JavaFile and map parameter and return type names
 * through TypeToolBox before storing them. Equality and hashing use the name, the simple return
 * and parameter names and the fully qualified parent, while toString prints fully qualified names.
 */
package com.fenreren.tools.runtimeapigenerator.xmlparser.model;

import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.fenreren.tools.runtimeapigenerator.javaparser.model.JavaFile;
import com.fenreren.tools.runtimeapigenerator.util.TypeToolBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java method.
 * Represented using the following pattern:
 * <pre> (parentFullyQualifiedTypeName)\.(methodName)\((parameterFullTypeNames)*\)(return name) </pre>
 */
public class Method extends Declaration {
	
	/**
	 * Expected to match:
	 * <pre>java.lang.Thread.join(long)long</pre>
	 */
	private static final String METHOD_DECLARATION_PATTERN = "(.*)\\.(.+)\\((.*)\\)(.+)";
	private static final int EXPECTED_GROUP_COUNT = 4;
	
	private final String parentFullyQualifiedTypeName;
	private final String parentSimpleTypeName;
	/**
	 * The two parameter lists are filled in step, so index i in each refers to the same parameter.
	 */
	private final List<String> parameterFullyQualifiedTypeNames;
	private final List<String> parameterSimpleTypeNames;
	private final String returnFullyQualifiedTypeName;
	private final String returnSimpleTypeName;

	public Method(String declaration) throws IllegalArgumentException {
		super(declaration, METHOD_DECLARATION_PATTERN, EXPECTED_GROUP_COUNT);
		parentFullyQualifiedTypeName = TypeToolBox.extractTypeName(matcher.group(1));
		parentSimpleTypeName = TypeToolBox.getTypeSimpleName(parentFullyQualifiedTypeName);
		// For "java.lang.Thread.join(long)long" the groups are "java.lang.Thread", "join", "long"
		// and "long". The literal parentheses tie the method name to the text just before the
		// opening parenthesis.
		name = matcher.group(2);
        parameterFullyQualifiedTypeNames = new ArrayList<String>();
        parameterSimpleTypeNames = new ArrayList<String>();
		// Trimming means "()" or "( )" gives no parameters rather than one empty name. Otherwise
		// each comma-separated piece, untrimmed, becomes one parameter in order.
		String matchedParameters = matcher.group(3).trim();
		if (!matchedParameters.isEmpty()) {
			for (String paramTypeName : matchedParameters.split(",")) {
				String extractedParamTypeName = TypeToolBox.extractTypeName(paramTypeName);
				parameterFullyQualifiedTypeNames.add(extractedParamTypeName);
				parameterSimpleTypeNames.add(TypeToolBox.getTypeSimpleName(extractedParamTypeName));
			}
		}
		returnFullyQualifiedTypeName = TypeToolBox.extractTypeName(matcher.group(4));
		returnSimpleTypeName = TypeToolBox.getTypeSimpleName(returnFullyQualifiedTypeName);
	}
	
	public Method(JavaFile source, TypeDeclaration type, ConstructorDeclaration otherConstructor) {
		super();
		
		name = otherConstructor.getName();
		parentSimpleTypeName = TypeToolBox.extractTypeName(type.getName());
		parentFullyQualifiedTypeName = source.getFullyQualifiedName(parentSimpleTypeName);

        parameterFullyQualifiedTypeNames = new ArrayList<String>();
        parameterSimpleTypeNames = new ArrayList<String>();
        Map<String, String> genericsMapping = TypeToolBox.getGenericsMapping(type, otherConstructor);

        // parameters
		for (Parameter param : otherConstructor.getParameters()) {
			String paramTypeName = param.getType().toStringWithoutComments();
			// Brackets written after the parameter name, as in "int a[][]", are moved onto the
			// type, giving "int[][]" before the generic lookup.
			int arrayCount = param.getId().getArrayCount();
			if (arrayCount > 0) {
				for (int i=0; i<arrayCount; i++) {
					paramTypeName += "[]";
				}
			}
			
			// resolve generic type name if required
			String genericToRealTypeName = genericsMapping.get(paramTypeName);
			if (genericToRealTypeName != null) {
				paramTypeName = genericToRealTypeName;
			}
			paramTypeName = TypeToolBox.extractTypeName(paramTypeName);
			parameterFullyQualifiedTypeNames.add(paramTypeName);
			parameterSimpleTypeNames.add(TypeToolBox.getTypeSimpleName(paramTypeName));
		}
		
		// return type
		returnFullyQualifiedTypeName = void.class.getName(); 
		returnSimpleTypeName = returnFullyQualifiedTypeName;
	}
	
	public Method(JavaFile source, TypeDeclaration type, MethodDeclaration otherMethod) {
		super();

		name = otherMethod.getName();
		parentSimpleTypeName = TypeToolBox.extractTypeName(type.getName());
		parentFullyQualifiedTypeName = source.getFullyQualifiedName(parentSimpleTypeName);

        parameterFullyQualifiedTypeNames = new ArrayList<String>();
        parameterSimpleTypeNames = new ArrayList<String>();
        Map<String, String> genericsMapping = TypeToolBox.getGenericsMapping(type, otherMethod);

        // parameters
		for (Parameter param : otherMethod.getParameters()) {
			String paramTypeName = param.getType().toStringWithoutComments();
			int arrayCount = param.getId().getArrayCount();
			if (arrayCount > 0) {
				for (int i=0; i<arrayCount; i++) {
					paramTypeName += "[]";
				}
			}
			String genericToRealTypeName = genericsMapping.get(paramTypeName);
			if (genericToRealTypeName != null) {
				paramTypeName = genericToRealTypeName;
			}
			paramTypeName = TypeToolBox.extractTypeName(paramTypeName);
			parameterFullyQualifiedTypeNames.add(paramTypeName);
			parameterSimpleTypeNames.add(TypeToolBox.getTypeSimpleName(paramTypeName));
		}
		
		// return type
		String returnTypeName = otherMethod.getType().toStringWithoutComments();
		String genericToRealTypeName = genericsMapping.get(returnTypeName);
		if (genericToRealTypeName != null) {
			returnTypeName = genericToRealTypeName;
		}
		returnTypeName = TypeToolBox.extractTypeName(returnTypeName);
		returnFullyQualifiedTypeName = returnTypeName;
		returnSimpleTypeName = TypeToolBox.getTypeSimpleName(returnTypeName);
	}
	
	public Method(JavaFile source, TypeDeclaration type, AnnotationMemberDeclaration otherAnnot) {
		super();
		
		name = otherAnnot.getName();
		parentSimpleTypeName = TypeToolBox.extractTypeName(type.getName());
		parentFullyQualifiedTypeName = source.getFullyQualifiedName(parentSimpleTypeName);
		
		// Annotation members take no parameters, so both lists stay empty, and their return type
		// skips the generic lookup.
		parameterFullyQualifiedTypeNames = new ArrayList<String>();
        parameterSimpleTypeNames = new ArrayList<String>();

		// return type
		String returnTypeName = otherAnnot.getType().toStringWithoutComments();
		returnTypeName = TypeToolBox.extractTypeName(returnTypeName);
		returnFullyQualifiedTypeName = returnTypeName;
		returnSimpleTypeName = TypeToolBox.getTypeSimpleName(returnTypeName);
	}
	
	/**
	 * Gets the method parent type fully-qualified name
	 */
	public String getParentFullyQualifiedTypeName() {
		return parentFullyQualifiedTypeName;
	}
	
	/**
	 * Gets the method parent type simple name
	 */
	public String getParentSimpleTypeName() {
		return parentSimpleTypeName;
	}

	/**
	 * Gets the fully qualified type names of the method parameters
	 */
	public List<String> getFullyQualifiedParameterTypeNames() {
		// Returns the internal list, so changes a caller makes show up in this object's equals,
		// hashCode and toString.
		return parameterFullyQualifiedTypeNames;
	}
	
	/**
	 * Gets the simple type names of the method parameters
	 */
	public List<String> getSimpleParameterTypeNames() {
		return parameterSimpleTypeNames;
	}
	
	/**
	 * Gets the fully qualified return type name of this method
	 */
	public String getFullyQualifiedReturnTypeName() {
		return returnFullyQualifiedTypeName;
	}
	
	/**
	 * Gets the simple return type name of this method
	 */
	public String getSimpleReturnTypeName() {
		return returnSimpleTypeName;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Accepts obj only when its class is this object's class or a subclass of it.
		if (!this.getClass().isAssignableFrom(obj.getClass())) {
			return false;
		}
		Method methodObj = (Method) obj;
		// Parameters compare by simple names, so foo(java.util.List) and foo(java.awt.List) in the
		// same parent with the same return type are equal.
		List<String> thisParameters = this.getSimpleParameterTypeNames();
		List<String> objParameters = methodObj.getSimpleParameterTypeNames();
		
		// parameters (number)
		boolean equalParametersCount = thisParameters.size() == objParameters.size();
		if (!equalParametersCount) {
			return false;
		}
		// parameters (simple type names)
		for (int p=0; p<thisParameters.size(); p++) {
			if (!thisParameters.get(p).equals(objParameters.get(p))) {
				return false;
			}
		}
		return this.getName().equals(methodObj.getName())
			&& this.getSimpleReturnTypeName().equals(methodObj.getSimpleReturnTypeName())
			&& this.getParentFullyQualifiedTypeName().equals(methodObj.getParentFullyQualifiedTypeName());
	}
	
	@Override
	public int hashCode() {
		// Built from the same values equals compares. For Thread.join(long) returning long the
		// string is "join long java.lang.Thread[long]", with the list printing in brackets.
		return (this.getName() + ' ' + this.getSimpleReturnTypeName() + ' '
			+ this.getParentFullyQualifiedTypeName() + this.getSimpleParameterTypeNames()).hashCode();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints the return type first, as in "long java.lang.Thread.join(long)", unlike the
		// parsed form, which has the return type last. It also uses fully qualified parameter
		// names, so two equal methods can print differently.
		builder.append(returnFullyQualifiedTypeName)
		  .append(' ')
		  .append(parentFullyQualifiedTypeName)
		  .append(".")
		  .append(name)
		  .append('(');
		for (int i=0; i<parameterFullyQualifiedTypeNames.size(); i++) {
			String paramType = parameterFullyQualifiedTypeNames.get(i);
			builder.append(paramType);
			if (i != parameterFullyQualifiedTypeNames.size()-1) {
				builder.append(",");
			}
		}
		builder.append(')');
	return builder.toString();
	}
	
}
