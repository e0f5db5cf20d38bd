/*
 * Sets up the text viewer of a manifest editor: coloring, content assist and ruler hovers.
 * Coloring and assist both draw on the held editor, coloring through a scanner built over the
 * editor's model and assist through the processor the editor supplies. Each time the viewer asks
 * for a part, a new object is built.
 */
package com.fenreren.microej.technology.editors.manifest.configuration;

import com.fenreren.microej.technology.editors.manifest.ManifestEditor;
import com.fenreren.microej.technology.editors.manifest.scanner.ManifestEntryScanner;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Shell;

/**
 * The source viewer configuration of the manifest editor.
 */
public class ManifestConfiguration extends SourceViewerConfiguration {

	/**
	 * The text editor.
	 */
	private final ManifestEditor editor;

	/**
	 * Creates a new configuration for the given editor.
	 * 
	 * @param editor
	 */
	public ManifestConfiguration(ManifestEditor editor) {
		// The editor passes itself from its own constructor, so its model is read here only later,
		// when the viewer asks for the reconciler.
		this.editor = editor;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler presentationReconciler = new PresentationReconciler();

		// One object acts as both damager and repairer, so the region marked as changed is the one
		// the scanner recolors; both are registered for the default content type only.
		DefaultDamagerRepairer defaultDamagerRepairer = new DefaultDamagerRepairer(
				new ManifestEntryScanner(editor.getModel()));
		presentationReconciler.setRepairer(defaultDamagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
		presentationReconciler.setDamager(defaultDamagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);

		return presentationReconciler;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {

		ContentAssistant assistant = new ContentAssistant();
		// Taken from the editor, so a subclass can override getContentAssistProcessor to change
		// proposals without touching this configuration.
		IContentAssistProcessor assistProcessor = editor.getContentAssistProcessor();
		assistant.setContentAssistProcessor(assistProcessor, IDocument.DEFAULT_CONTENT_TYPE);
		assistant.setStatusLineVisible(true);
		assistant.setInformationControlCreator(new IInformationControlCreator() {
			@Override
			public IInformationControl createInformationControl(Shell parent) {
				return new DefaultInformationControl(parent, "Application Manifest proposals");
			}
		});

		// automatic proposals activation mode
		assistant.enableAutoActivation(true);
		// A zero delay opens proposals as soon as one of the processor's activation characters is
		// typed.
		assistant.setAutoActivationDelay(0);

		// The proposal list is laid over the text at the caret.
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_BELOW);
		return assistant;
	}

	@Override
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		// Ruler hovers show only the marker messages of the hovered line.
		return new MarkerAnnotationHover();
	}
}
