/*
 * Edits two naming patterns for platforms, the main pattern and an archive pattern, each in a
 * one-line source viewer with content assist over one PlatformsNamingConvention. A check box lets
 * the archive reuse the main value, which disables the archive editor and skips its validation.
 * Every text change calls update, which validates the patterns in order and marks the page invalid
 * on the first error. Saving, on OK or when the user leaves a valid page, writes the patterns to
 * GlobalPreferences and rebuilds all JPF projects when an architecture is present.
 */
package com.fenreren.microej.workbench.pro.prefs;

import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.infos.namingconvention.PlatformsNamingConvention;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.Expression;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ActiveShellExpression;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Defines the preference page used to let the user configure the naming conventions.
 */
public class NamingConventionPreferencePage extends PreferencePage implements IWorkbenchPreferencePage{

	/**
	 * Editor for the main platform pattern; it has no check box and is always validated.
	 */
	private PatternEditor patternPlatformsEditor;
	/**
	 * Editor for the archive pattern; its check box decides whether its value is used.
	 */
	private PatternEditor patternPlatformsArchiveEditor;

	/**
	 * Created in createContents and shared by both editors' assist processors, which also supply
	 * the default values.
	 */
	private INamingConvention platformsNamingConvention;

	/**
	 * Action performing a text operation on a text viewer.
	 */
	private static class TextViewerAction extends Action {

		/**
		 * -1 marks no operation, in which case run does nothing.
		 */
		private int fOperationCode= -1;
		private final ITextOperationTarget fOperationTarget;


		/**
		 * Creates an action performing the given operation on the viewer.
		 * 
		 * @param viewer
		 *            the text viewer
		 * @param operationCode
		 *            the operation code
		 */
		public TextViewerAction(ITextViewer viewer, int operationCode) {
			fOperationCode= operationCode;
			// May be null, which also makes run a no-op.
			fOperationTarget= viewer.getTextOperationTarget();
		}

		/*
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run() {
			if (fOperationCode != -1 && fOperationTarget != null) {
				fOperationTarget.doOperation(fOperationCode);
			}
		}
	}
	
	
	/**
	 * Creates the preference page backed by the global preference store.
	 */
	public NamingConventionPreferencePage() {
		setPreferenceStore(GlobalPreferences.getPreferencesStore());
	}

	/*
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/*
	 * @see org.eclipse.jface.preference.PreferencePage#getDescription()
	 */
	public String getDescription() {
		return PrefMessagesPro.Message_NamesPageDescription;
	}

	/**
	 * @param parent
	 *            the parent to which this page is added.
	 * @return the control.
	 */
	protected Control createContents(Composite parent) {

		platformsNamingConvention = new PlatformsNamingConvention();
		

		Composite result= new Composite(parent, SWT.NONE);
		// Three columns: label, viewer and Insert button for each editor; the archive check box
		// spans a full row above its editor.
		GridLayout resultLayout=  new GridLayout(3, false);
		result.setLayout(resultLayout);

		String platformsPattern = platformsNamingConvention.getPattern();
		// The platform pattern editor
		this.patternPlatformsEditor = createPatternEditor(
				result,
				PrefMessagesPro.Message_NamesPagePlatformsLabel,
				platformsPattern,
				new ContentAssistProcessor(platformsNamingConvention),
				false
		);

		String platformsArchivePattern = platformsNamingConvention.getArchivePattern();
		// The platform archive pattern editor
		this.patternPlatformsArchiveEditor = createPatternEditor(
				result,
				PrefMessagesPro.Message_NamesPagePlatformsArchiveLabel,
				platformsArchivePattern, 
				new ContentAssistProcessor(platformsNamingConvention),
				true
		);

		// Overwrites both documents and sets the check box. The text listeners fire, so the
		// initial patterns are validated right away.
		setDefaults();

		return result;
	}

	private void setDefaults() {
		this.patternPlatformsEditor.setDefault();
		this.patternPlatformsArchiveEditor.setDefault();
	}

	private PatternEditor createPatternEditor(
			Composite parent,
			String labelText,
			String pattern,
			ContentAssistProcessor assistProcessor,
			boolean archive) {
		
		// Stays null for the main editor; PatternEditor treats null as having no check box.
		Button checkBox = null;
		if (archive) {
			checkBox = new Button(parent, SWT.CHECK);
			checkBox.setText(PrefMessagesPro.Message_NamesPageArchiveUseSameValueLabel);
			GridData gd= new GridData();
			gd.horizontalSpan= 3;
			checkBox.setLayoutData(gd);
		}

		Label label= new Label(parent, SWT.NONE);
		label.setText(labelText);

		SourceViewer viewer= createEditor(parent, pattern, assistProcessor);

		Button propose= new Button(parent, SWT.PUSH);
		propose.setText(PrefMessagesPro.Message_NamesPageInsert);
		propose.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Focuses the viewer before asking for proposals, which also activates its command
				// handlers through the focus listener.
				viewer.getTextWidget().setFocus();
				viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		initializeActions(viewer);

		return new PatternEditor(checkBox, label, viewer, propose, assistProcessor, archive);
	}

	private SourceViewer createEditor(Composite parent, String pattern, final ContentAssistProcessor assistProcessor) {
		// No vertical ruler, no overview ruler and no annotation overview: just a bordered
		// editable line.
		SourceViewer viewer= new SourceViewer(parent, null, null, false, SWT.BORDER);
		SourceViewerConfiguration configuration= new SourceViewerConfiguration() {

			public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
				ContentAssistant assistant= new ContentAssistant();
				// Proposals pop up automatically while typing, and a sole proposal is inserted
				// without asking.
				assistant.enableAutoActivation(true);
				assistant.enableAutoInsert(true);
				assistant.setContentAssistProcessor(assistProcessor, IDocument.DEFAULT_CONTENT_TYPE);
				return assistant;
			}
		};
		viewer.configure(configuration);
		viewer.setEditable(true);

		IDocument document= viewer.getDocument();
		// Reuses an existing document or, if the viewer has none, creates one holding the pattern.
		if (document != null)
			document.set(pattern);
		else {
			document= new Document(pattern);
			viewer.setDocument(document);
		}

		Control control= viewer.getControl();
		GridData data= new GridData(GridData.FILL_HORIZONTAL);
		// Sized to about 40 characters wide and one line high.
		data.widthHint= convertWidthInCharsToPixels(40);
		data.heightHint= convertHeightInCharsToPixels(1);
		control.setLayoutData(data);

		viewer.addTextListener(new ITextListener() {
			public void textChanged(TextEvent event) {
				// Every edit, including the programmatic sets in setDefault, revalidates the page.
				update();
			}
		});

		return viewer;
	}

	/*
	 * Binds undo, redo and content assist handlers while the viewer has focus.
	 */
	private void initializeActions(SourceViewer viewer) {

		// Collects the activations made on focus gain; focus loss and shell disposal deactivate
		// whatever is listed.
		final List<IHandlerActivation> handlerActivations= new ArrayList<IHandlerActivation>(3);
		final IHandlerService handlerService= PlatformUI.getWorkbench().getAdapter(IHandlerService.class);
		// Handlers apply only while this viewer's shell is the active shell.
		final Expression expression= new ActiveShellExpression(viewer.getControl().getShell());

		getShell().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				handlerService.deactivateHandlers(handlerActivations);
			}
		});

		final IAction undoAction= new TextViewerAction(viewer, ITextOperationTarget.UNDO);
		undoAction.setText(PrefMessagesPro.Message_NamesPageUndo);

		final IAction redoAction= new TextViewerAction(viewer, ITextOperationTarget.REDO);
		redoAction.setText(PrefMessagesPro.Message_NamesPageRedo);

		final IAction assistAction= new TextViewerAction(viewer, ISourceViewer.CONTENTASSIST_PROPOSALS);
		assistAction.setText(PrefMessagesPro.Message_NamesPageInsert);

		viewer.getTextWidget().addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				handlerService.deactivateHandlers(handlerActivations);
			}

			public void focusGained(FocusEvent e) {
				// Binds the standard undo, redo and content assist command IDs to this viewer's
				// actions.
				handlerActivations.add(handlerService.activateHandler("org.eclipse.ui.edit.undo", new ActionHandler(undoAction), expression));
				handlerActivations.add(handlerService.activateHandler("org.eclipse.ui.edit.redo", new ActionHandler(redoAction), expression));
				handlerActivations.add(handlerService.activateHandler("org.eclipse.ui.edit.text.contentAssist.proposals", new ActionHandler(assistAction), expression));
			}
		});
	}


	private void update() {
		// Resets first, so a pattern fixed since the last check clears the old error.
		setErrorMessage(null);
		setValid(true);
		// The main pattern is checked first; if it fails, the archive pattern is not checked, so
		// only one error shows at a time.
		if (!this.patternPlatformsEditor.check()) {
			return;	
		}
		if (!this.patternPlatformsArchiveEditor.check()) {
			return;
		}
	}

	public boolean okToLeave() {
		// The default implementation refuses to leave an invalid page, so only valid values reach
		// performOk here.
		if (!super.okToLeave()) {
			return false;
		}

		// Leaving a valid page saves it at once, including the project rebuild.
		performOk();
		return true;
	}

	/*
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		super.performDefaults();
		// Resets the editors and the check box from the naming convention held by each editor's
		// assist processor.
		setDefaults();
	}

	/*
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {

		String platformsPattern = this.patternPlatformsEditor.sourceViewer.getDocument().get();
		GlobalPreferences.setPlatformsPattern(platformsPattern);


		// A selected check box means the archive shares the main pattern, so a specific archive
		// pattern is saved only when the box is clear. Otherwise the stored archive pattern is
		// left as it was.
		boolean usePlatformsArchiveSpecific = !this.patternPlatformsArchiveEditor.checkBox.getSelection();
		GlobalPreferences.setUseOnePlatformsPattern(!usePlatformsArchiveSpecific);
		if(usePlatformsArchiveSpecific) {
			String platformsArchivePattern = this.patternPlatformsArchiveEditor.sourceViewer.getDocument().get();
			GlobalPreferences.setPlatformsArchivePattern(platformsArchivePattern);
		}
		
		// Existing projects are rebuilt so the new patterns take effect; the rebuild is skipped
		// when no architecture is available.
		final MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
		if (architecture !=null) {
			JPFProjectsManager.getJpfProjectsManager().rebuildAll(architecture);
		}
		return super.performOk();
	}

	/**
	 * Non-static, so check can set the page's error message and validity, and the check box
	 * listener can call the page's update.
	 */
	class PatternEditor {
		Button checkBox;
		Label label;
		SourceViewer sourceViewer;
		Button propose;
		ContentAssistProcessor contentAssistProcessor;
		/**
		 * True for the archive editor, which reads and writes the archive pattern instead of the
		 * main one.
		 */
		boolean archive;
		
		PatternEditor(
				Button checkBox,
				Label label,
				SourceViewer sourceViewer,
				Button propose,
				ContentAssistProcessor contentAssistProcessor,
				boolean archive) {

				this.checkBox = checkBox;
				this.label = label;
				this.sourceViewer = sourceViewer;
				this.propose = propose;
				this.contentAssistProcessor = contentAssistProcessor;
				this.archive = archive;

				// Toggling the check box enables or disables this editor's widgets and then
				// revalidates the whole page.
				if (checkBox != null) {
					checkBox.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							updateCheckBoxSelection();
							update();
						}
					});
				}
			}
		
		
		void setDefault() {
			INamingConvention namingConvention = this.contentAssistProcessor.getNamingConvention();
			if (checkBox != null) {
				// Selected when the convention uses one pattern for both, which also disables the
				// archive editor's widgets.
				checkBox.setSelection(namingConvention.useOnePattern());
				updateCheckBoxSelection();
			}
			this.sourceViewer.getDocument().set(archive ? namingConvention.getArchivePattern() : namingConvention.getPattern());
		}
		
		private void updateCheckBoxSelection() {
			// Only called when a check box exists; checked means the shared pattern applies, so
			// the label, viewer and Insert button are disabled.
			boolean enable = !checkBox.getSelection();
			label.setEnabled(enable);
			sourceViewer.getControl().setEnabled(enable);
			propose.setEnabled(enable);
		}
		
		boolean check() {
			// Only validate when this editor's pattern is actually used
			if (checkBox == null || !checkBox.getSelection()) {
				IDocument document = sourceViewer.getDocument();
				String pattern= document.get();
				// validate returns null for a valid pattern, or an error text that is shown after
				// the field's label and a colon.
				String result= NamingConventionToolBox.validate(contentAssistProcessor.getNamingConvention(), pattern);
				if (result != null) {
					setErrorMessage(label.getText() + ": " + result);
					setValid(false);
					return false;
				}
			}
			return true;
		}
	}

}
