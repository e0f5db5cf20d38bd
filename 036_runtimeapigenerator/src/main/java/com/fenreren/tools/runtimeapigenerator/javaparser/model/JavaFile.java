package com.fenreren.tools.runtimeapigenerator.javaparser.model;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseException;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EmptyTypeDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.fenreren.tools.runtimeapigenerator.util.FileToolBox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One parsed Java source file. Type lookups use the file's package plus the simple name of each
 * top-level type.
 */
public class JavaFile {

	private final CompilationUnit unit;
	private final String fileName;

	/**
	 * Invalid paths are rejected with IllegalArgumentException before the parser ever sees the
	 * file.
	 */
	public JavaFile(final File javaFile) throws IllegalArgumentException, ParseException, IOException {
		if (!FileToolBox.isValidFile(javaFile))
			throw new IllegalArgumentException(String.format("'%s' is not a valid file.", javaFile.getAbsolutePath()));
		this.fileName = javaFile.getName();
		// javaparser-core 2.5.1 takes no null encoding: the sources are read as UTF-8.
		this.unit = JavaParser.parse(javaFile, "UTF-8", true);
	}

	/**
	 * Requires a package declaration, since the unit's package is dereferenced directly.
	 */
	public String getPackageName() {
		return this.unit.getPackage().getName().toStringWithoutComments();
	}

	/**
	 * With package "a.b" and type "C", this gives "a.b.C". Only top-level types are named this
	 * way; nested types are not covered.
	 */
	public String getFullyQualifiedName(String typeName) {
		return this.unit.getPackage().getName() + "." + typeName;
	}

	/**
	 * Get the name of all declared types in this file
	 * 
	 * @return the list of declared types
	 */
	public List<String> getTypeNames() {
		// Never null. A file without type declarations yields an empty list.
		List<String> typeNames = new ArrayList<String>();
		List<TypeDeclaration> declaredTypes = getTypeDeclarations();
		if (declaredTypes != null) {
			for (TypeDeclaration typeDeclaration : declaredTypes) {
				typeNames.add(this.getFullyQualifiedName(typeDeclaration.getName()));
			}
		}
		return typeNames;
	}

	/**
	 * Get the list of declared types
	 * 
	 * @return list of declared types
	 */
	public List<TypeDeclaration> getTypeDeclarations() {
		// Leaves out EmptyTypeDeclaration entries, which stand for stray semicolons at type level.
		return getTypeDeclarations(true);
	}

	/**
	 * Get the list of declared types
	 * 
	 * @param filterEmptyTypes flag to exclude empty type declarations
	 * @return list of declared types
	 */
	public List<TypeDeclaration> getTypeDeclarations(final boolean filterEmptyTypes) {
		// Always a fresh list. Changing it does not alter the unit until setTypes is called.
		List<TypeDeclaration> types = new ArrayList<TypeDeclaration>();
		List<TypeDeclaration> declaredTypes = this.unit.getTypes();

		if (declaredTypes != null) {
			if (filterEmptyTypes) {
				for (TypeDeclaration declaredType : declaredTypes) {
					if (!(declaredType instanceof EmptyTypeDeclaration)) {
						types.add(declaredType);
					}
				}
			} else {
				types.addAll(declaredTypes);
			}
		}
		return types;
	}

	/**
	 * Get the type declaration for the given type name
	 * 
	 * @param fullyQualifiedTypeName fully qualified name of the type to search
	 * @return type declaration (else null if name is not found)
	 */
	public TypeDeclaration getType(String fullyQualifiedTypeName) {
		// Only top-level, non-empty types are searched, with an exact match on the qualified name.
		// A nested type's name returns null.
		for (TypeDeclaration type : this.getTypeDeclarations()) {
			if (this.getFullyQualifiedName(type.getName()).equals(fullyQualifiedTypeName)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Get the field declarations for the given type
	 * 
	 * @param fullyQualifiedTypeName fully qualified name of the type to search
	 * @return list of field declarations
	 * @throws IllegalArgumentException if the type is not defined
	 */
	public List<FieldDeclaration> getFieldDeclarations(String fullyQualifiedTypeName) {
		// Get the type
		TypeDeclaration type = this.getType(fullyQualifiedTypeName);
		if (type == null)
			throw new IllegalArgumentException(String.format("'%s' is not defined.", fullyQualifiedTypeName));

		// Get the field declarations
		List<FieldDeclaration> fieldDeclarations = new ArrayList<FieldDeclaration>();
		// Only direct members are collected; members of nested types are not. isAssignableFrom
		// also accepts subclasses of the member kind.
		List<BodyDeclaration> members = type.getMembers();
		if (members != null) {
			for (BodyDeclaration declaration : members) {
				if (FieldDeclaration.class.isAssignableFrom(declaration.getClass())) {
					FieldDeclaration field = (FieldDeclaration) declaration;
					fieldDeclarations.add(field);
				}
			}
		}
		return fieldDeclarations;
	}

	/**
	 * Get the constructor declarations for the given type
	 * 
	 * @param fullyQualifiedTypeName fully qualified name of the type to search
	 * @return list of constructor declarations
	 * @throws IllegalArgumentException if the type is not defined
	 */
	public List<ConstructorDeclaration> getConstructorDeclarations(String fullyQualifiedTypeName) {
		// Get the type
		TypeDeclaration type = this.getType(fullyQualifiedTypeName);
		if (type == null)
			throw new IllegalArgumentException(String.format("'%s' is not defined.", fullyQualifiedTypeName));

		// Get the constructor declarations
		List<ConstructorDeclaration> constructorDeclarations = new ArrayList<ConstructorDeclaration>();
		List<BodyDeclaration> members = type.getMembers();
		if (members != null) {
			for (BodyDeclaration declaration : members) {
				if (ConstructorDeclaration.class.isAssignableFrom(declaration.getClass())) {
					ConstructorDeclaration constructor = (ConstructorDeclaration) declaration;
					constructorDeclarations.add(constructor);
				}
			}
		}
		return constructorDeclarations;
	}

	/**
	 * Get the method declarations for the given type
	 * 
	 * @param fullyQualifiedTypeName fully qualified name of the type to search
	 * @return list of method declarations
	 * @throws IllegalArgumentException if the type is not defined
	 */
	public List<MethodDeclaration> getMethodDeclarations(String fullyQualifiedTypeName) {
		// Get the type
		TypeDeclaration type = this.getType(fullyQualifiedTypeName);
		if (type == null)
			throw new IllegalArgumentException(String.format("'%s' is not defined.", fullyQualifiedTypeName));

		// Get the method declarations
		List<MethodDeclaration> methodDeclarations = new ArrayList<MethodDeclaration>();
		List<BodyDeclaration> members = type.getMembers();
		if (members != null) {
			for (BodyDeclaration declaration : members) {
				if (MethodDeclaration.class.isAssignableFrom(declaration.getClass())) {
					MethodDeclaration method = (MethodDeclaration) declaration;
					methodDeclarations.add(method);
				}
			}
		}
		return methodDeclarations;
	}

	/**
	 * Get the annotation member declarations for the given type
	 * 
	 * @param fullyQualifiedTypeName fully qualified name of the type to search
	 * @return list of annotation member declarations
	 * @throws IllegalArgumentException if the type is not defined
	 */
	public List<AnnotationMemberDeclaration> getAnnotationDeclarations(String fullyQualifiedTypeName) {
		// Get the type
		TypeDeclaration type = this.getType(fullyQualifiedTypeName);
		if (type == null)
			throw new IllegalArgumentException(String.format("'%s' is not defined.", fullyQualifiedTypeName));

		// Get the annotation member declarations
		List<AnnotationMemberDeclaration> annotationDeclarations = new ArrayList<AnnotationMemberDeclaration>();
		List<BodyDeclaration> members = type.getMembers();
		if (members != null) {
			for (BodyDeclaration declaration : members) {
				if (AnnotationMemberDeclaration.class.isAssignableFrom(declaration.getClass())) {
					AnnotationMemberDeclaration method = (AnnotationMemberDeclaration) declaration;
					annotationDeclarations.add(method);
				}
			}
		}
		return annotationDeclarations;
	}

	/**
	 * Remove the given type declaration from this file
	 * 
	 * @param type type declaration
	 */
	public void removeTypeDeclaration(TypeDeclaration type) {
		// This edits a filtered copy. Writing it back with setTypes therefore also drops any
		// EmptyTypeDeclaration entries from the unit. The unit is only changed when the type was
		// found.
		List<TypeDeclaration> types = getTypeDeclarations();
		if (types != null && types.remove(type)) {
			this.unit.setTypes(types);
		}
	}

	/**
	 * Remove the given field from the given type
	 * 
	 * @param type type declaration
	 * @param field field declaration
	 */
	public void removeFieldDeclaration(TypeDeclaration type, FieldDeclaration field) {
		// Edits the type's live member list in place, unlike removeTypeDeclaration, which writes
		// back a copy.
		this.removeMember(type, field);
	}

	/**
	 * Remove the given constructor from the given type
	 * 
	 * @param type type declaration
	 * @param constructor constructor declaration
	 */
	public void removeConstructorDeclaration(TypeDeclaration type, ConstructorDeclaration constructor) {
		this.removeMember(type, constructor);
	}

	/**
	 * Remove the given method from the given type
	 * 
	 * @param type type declaration
	 * @param method method declaration
	 */
	public void removeMethodDeclaration(TypeDeclaration type, MethodDeclaration method) {
		this.removeMember(type, method);
	}

	/**
	 * Remove the given annotation member from the given type
	 * 
	 * @param type type declaration
	 * @param annotation annotation member declaration
	 */
	public void removeAnnotationDeclaration(TypeDeclaration type, AnnotationMemberDeclaration annotation) {
		this.removeMember(type, annotation);
	}

	/**
	 * A file holding only stray semicolons counts as empty.
	 */
	public boolean isEmpty() {
		return getTypeDeclarations().isEmpty();
	}

	public String getFilename() {
		return this.fileName;
	}

	@Override
	public String toString() {
		// Returns source printed from the parsed unit, so any removals made above are reflected.
		return this.unit.toString();
	}

	/**
	 * Does nothing when the member is absent or the type has no member list.
	 */
	private void removeMember(TypeDeclaration type, BodyDeclaration member) {
		List<BodyDeclaration> members = type.getMembers();
		if (members != null) {
			members.remove(member);
		}
	}
}
