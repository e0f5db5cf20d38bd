/*
 * Gives the ManifestEditor framework a fixed set of application manifest entries and adds a
 * content assist action. The entries are anonymous IManifestEntry objects built by entry and held
 * in one static list. The model is a lambda returning that list, so every getModel call yields the
 * same entries in declaration order. createActions keeps the superclass actions and then registers
 * the assist action under the key the text editor framework uses for content assist.
 */
package com.fenreren.microej.technology.editors.example;

import com.fenreren.microej.technology.editors.manifest.ManifestEditor;
import com.fenreren.microej.technology.editors.manifest.service.IManifestEntry;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel.ManifestValueAutoCompletionKind;

import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

/**
 * Example of a concrete manifest editor: the entries of an application manifest, as the application
 * checker and the application preprocessor read them.
 */
public class ApplicationManifestEditor extends ManifestEditor {

	/**
	 * Arrays.asList gives a fixed-size list in this order; JavaType is chosen for the entry point
	 * and the two type lists, None for the rest.
	 */
	private static final List<IManifestEntry> ENTRIES = Arrays.asList(
			entry("Application-Id", "Identifier of the application", ManifestValueAutoCompletionKind.None), //$NON-NLS-1$
			entry("Application-Version", "Version of the application", ManifestValueAutoCompletionKind.None), //$NON-NLS-1$
			entry("Application-EntryPoint", "Main type of the application", ManifestValueAutoCompletionKind.JavaType), //$NON-NLS-1$
			entry("Application-RequiredTypes", "Types the application needs on its classpath", ManifestValueAutoCompletionKind.JavaType), //$NON-NLS-1$
			entry("Application-Types", "Types of the application (deprecated)", ManifestValueAutoCompletionKind.JavaType), //$NON-NLS-1$
			entry("Application-Resources", "Resources of the application", ManifestValueAutoCompletionKind.None), //$NON-NLS-1$
			entry("Application-Immutables", "Immutables files of the application", ManifestValueAutoCompletionKind.None), //$NON-NLS-1$
			entry("MicroEJ-Version", "MicroEJ version the application targets", ManifestValueAutoCompletionKind.None)); //$NON-NLS-1$

	/**
	 * IManifestModel is implemented by a lambda, so its one abstract method returns ENTRIES; the
	 * model object is shared by all editor instances.
	 */
	private static final IManifestModel MODEL = () -> ENTRIES;

	@Override
	public IManifestModel getModel() {
		return MODEL;
	}

	@Override
	protected void createActions() {
		// The superclass actions are created first; setAction under an existing key replaces the
		// earlier action, so this one wins for "ContentAssistProposal".
		super.createActions();
		// Ctrl+Space opens the proposals too
		IAction action = new ContentAssistAction(ResourceBundle.getBundle("org.eclipse.ui.texteditor.ConstructedEditorMessages"), "ContentAssistProposal.", this); //$NON-NLS-1$ //$NON-NLS-2$
		// Tying the action to the standard content assist command id is what lets the workbench
		// key binding invoke it.
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("ContentAssistProposal", action); //$NON-NLS-1$
	}

	/**
	 * The anonymous class captures the three parameters; each call returns a new object reporting
	 * exactly those values.
	 */
	private static IManifestEntry entry(String name, String description, ManifestValueAutoCompletionKind kind) {
		return new IManifestEntry() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public String getDescription() {
				return description;
			}

			@Override
			public ManifestValueAutoCompletionKind getAutoCompletionKind() {
				return kind;
			}
		};
	}
}
