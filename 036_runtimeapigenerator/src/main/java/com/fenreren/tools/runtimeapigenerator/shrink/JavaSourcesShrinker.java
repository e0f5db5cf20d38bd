package com.fenreren.tools.runtimeapigenerator.shrink;

import com.github.javaparser.ParseException;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.fenreren.tools.runtimeapigenerator.javaparser.model.JavaFile;
import com.fenreren.tools.runtimeapigenerator.javaparser.model.JavaSourceFolder;
import com.fenreren.tools.runtimeapigenerator.xmlparser.KernelAPIParser;
import com.fenreren.tools.runtimeapigenerator.xmlparser.model.Field;
import com.fenreren.tools.runtimeapigenerator.xmlparser.model.Method;
import com.fenreren.tools.runtimeapigenerator.xmlparser.model.Type;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Cuts the Java sources of a folder down to the types, constructors, methods and fields named by
 * a kernel API, and writes what remains into an output folder.
 */
public class JavaSourcesShrinker {

	private final KernelAPIParser api;
	private final JavaSourceFolder sources;
	private final File outputFolder;

	public JavaSourcesShrinker(KernelAPIParser api, File sourcesFolder, File outputFolder)
			throws IllegalArgumentException, ParseException, IOException {
		this.api = api;
		this.sources = new JavaSourceFolder(sourcesFolder);
		this.outputFolder = outputFolder;
	}

	/**
	 * Removes every top-level type the API does not name and, from the others, every member the
	 * API does not name. Nested types are kept as they are.
	 */
	public void shrinkSources() {
		for (JavaFile javaFile : getJavaFiles()) {
			for (TypeDeclaration type : javaFile.getTypeDeclarations()) {
				Type apiType = new Type(javaFile, type);
				if (!this.api.getTypes().contains(apiType)) {
					javaFile.removeTypeDeclaration(type);
					continue;
				}
				String typeName = apiType.getFullyQualifiedName();
				for (FieldDeclaration field : javaFile.getFieldDeclarations(typeName)) {
					if (!this.api.getFields().contains(new Field(javaFile, type, field))) {
						javaFile.removeFieldDeclaration(type, field);
					}
				}
				for (ConstructorDeclaration constructor : javaFile.getConstructorDeclarations(typeName)) {
					if (!this.api.getMethods().contains(new Method(javaFile, type, constructor))) {
						javaFile.removeConstructorDeclaration(type, constructor);
					}
				}
				for (MethodDeclaration method : javaFile.getMethodDeclarations(typeName)) {
					if (!this.api.getMethods().contains(new Method(javaFile, type, method))) {
						javaFile.removeMethodDeclaration(type, method);
					}
				}
				for (AnnotationMemberDeclaration annotation : javaFile.getAnnotationDeclarations(typeName)) {
					if (!this.api.getMethods().contains(new Method(javaFile, type, annotation))) {
						javaFile.removeAnnotationDeclaration(type, annotation);
					}
				}
			}
		}
	}

	/**
	 * Writes each file that still declares a type into outputFolder/package/path/FileName.java.
	 */
	public void save() throws IOException {
		for (JavaFile javaFile : getJavaFiles()) {
			if (javaFile.isEmpty()) {
				continue;
			}
			File packageFolder = new File(this.outputFolder, javaFile.getPackageName().replace('.', File.separatorChar));
			packageFolder.mkdirs();
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(packageFolder, javaFile.getFilename())),
					StandardCharsets.UTF_8);
			try {
				writer.write(javaFile.toString());
			} finally {
				writer.close();
			}
		}
	}

	/**
	 * The source folder lists a file once per declared type: each file is taken once here.
	 */
	private Set<JavaFile> getJavaFiles() {
		return new LinkedHashSet<JavaFile>(this.sources.getJavaFiles());
	}
}
