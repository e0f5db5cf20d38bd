package com.fenreren.microej.technology.editors.manifest;

import com.fenreren.microej.technology.editors.manifest.configuration.ManifestConfiguration;
import com.fenreren.microej.technology.editors.manifest.contentassist.ManifestContentAssist;
import com.fenreren.microej.technology.editors.manifest.listener.InputChangedListener;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * This is the definition of a manifest editor.
 */
public abstract class ManifestEditor extends TextEditor {

	/**
	 * The color of the text in the manifest for the key of the entry part.
	 */
	public static final Color COLOR_MANIFEST_ENTRY = new Color(Display.getDefault(), new RGB(165, 25, 25)); // Brownish

	/**
	 * Creates an editor.
	 */
	public ManifestEditor() {
		super();

		// ManifestConfiguration only stores this editor; getModel() is reached later, when the
		// viewer asks for the reconciler and the assistant.
		setSourceViewerConfiguration(new ManifestConfiguration(this));
		addPropertyListener(new InputChangedListener());
	}

	/**
	 * Gets the model of the manifest.
	 * 
	 * @return The model
	 */
	public abstract IManifestModel getModel();

	/**
	 * Gets the content assist processor of this editor.
	 * 
	 * @return the content assist processor
	 */
	public IContentAssistProcessor getContentAssistProcessor() {
		// A new processor is built on each call, so its activation characters reflect the model's
		// entries at that moment.
		return new ManifestContentAssist(this);
	}
}
