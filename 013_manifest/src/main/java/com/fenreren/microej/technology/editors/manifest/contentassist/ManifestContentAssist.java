package com.fenreren.microej.technology.editors.manifest.contentassist;

import com.fenreren.microej.technology.editors.manifest.ManifestEditor;
import com.fenreren.microej.technology.editors.manifest.service.IManifestEntry;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.internal.core.BinaryType;
import org.eclipse.jdt.internal.core.SourceType;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.dialogs.OpenTypeSelectionDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class provides the content assist functionalities to the manifest of the application.
 */
public class ManifestContentAssist implements IContentAssistProcessor {

	/**
	 * The array of characters for auto activation.
	 */
	private final static char[] NO_CHAR = new char[0];

	/**
	 * The array of context information.
	 */
	private final static IContextInformation[] NO_CONTEXTS = new IContextInformation[0];

	/**
	 * The array of characters that will activate auto completion proposals.
	 */
	private final char[] proposalActivationChars;

	/**
	 * String put at the end of the proposal for an entry from the manifest.
	 */
	private static final String MANIFEST_ENTRY_SUFFIX = ": ";

	/**
	 * The separator between class values: a comma, then a newline followed by a
	 * space to continue the value on the next line.
	 */
	private static final String MANIFEST_CLASS_VALUE_SEPARATOR = ",\n ";

	/**
	 * A reference to the manifest editor.
	 */
	private final ManifestEditor editor;

	/**
	 * A convenience model of manifest.
	 */
	protected ManifestContentModel model;

	/**
	 * Creates proposals for the given editor.
	 * 
	 * @param editor
	 */
	public ManifestContentAssist(ManifestEditor editor) {
		this.editor = editor;

		// Activate on the first character of each entry
		Set<Character> activationSet = new HashSet<Character>();
		// First letters are collected in a set, so entries sharing a first letter add one
		// character; an empty entry name would throw here.
		for (IManifestEntry entryModel : this.editor.getModel().getEntries()) {
			activationSet.add(new Character(entryModel.getName().charAt(0)));
		}
		int charCount = activationSet.size();
		this.proposalActivationChars = new char[charCount];
		Character[] tmpchar = new Character[charCount];
		activationSet.toArray(tmpchar);
		for (int i = 0; i < charCount; i++) {
			this.proposalActivationChars[i] = tmpchar[i].charValue();
		}
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {

		// Rebuilt on each request against the viewer's current document; the needs checks and
		// displayClassesCompletionDialog read this field, so it must be set first.
		this.model = new ManifestContentModel(this.editor.getModel(), viewer.getDocument());

		// Entry proposals take precedence; value checks run only when the cursor's word does not
		// begin at a line start.
		if (needsApplicationManifestEntryProposals(offset)) {
			List<ICompletionProposal> proposals = getManifestEntryProposals(this.model, offset);
			return proposals.toArray(new ICompletionProposal[proposals.size()]);

		} 
		if (needsProposals(offset, IManifestModel.ManifestValueAutoCompletionKind.JavaType)) {
			// Open a dialog for picking class proposals
			displayClassesCompletionDialog(viewer, offset);
			// The dialog writes the chosen types into the document itself, so no proposal popup is
			// returned.
			return null;
		} else {
			if (needsProposals(offset, IManifestModel.ManifestValueAutoCompletionKind.Custom)) {
				return customProposals(viewer, offset);
			} else {
				return null;
			}
		}
	}

	
	/**
	 * Proposals for cases which are not handled by default in this class
	 *
	 * @param viewer
	 * @param offset
	 * @return the proposals, or <code>null</code> if none
	 */
	protected ICompletionProposal[] customProposals(ITextViewer viewer, int offset) {
		// Subclasses override this for entries of the Custom kind; null shows no proposals.
		return null;
	}

	/**
	 * Creates proposals for manifest known entries.
	 * 
	 * @param offset
	 *            offset in the document
	 */
	private List<ICompletionProposal> getManifestEntryProposals(ManifestContentModel model, int offset) {

		List<ICompletionProposal> completionProposals = new ArrayList<>();
		String currentWord = model.getCurrentWord(offset);
		List<IManifestEntry> manifestEntryProposals = model.getManifestEntryProposals(offset);

		for (IManifestEntry proposal : manifestEntryProposals) {
			String fullProposal = String.format("%s%s", proposal.getName(), MANIFEST_ENTRY_SUFFIX); //$NON-NLS-1$
			// The typed prefix is replaced and the cursor lands after the suffix. Example: word
			// "Ma" at offset 12 with entry "Main" replaces offsets 10-11 with "Main: " and puts
			// the cursor at 16.
			CompletionProposal completionProposal = new CompletionProposal(fullProposal,
					offset - currentWord.length(), currentWord.length(), fullProposal.length(), null, proposal.getName(),
					null, proposal.getDescription());
			completionProposals.add(completionProposal);
		}

		return completionProposals;
	}

	/**
	 * Display a classes searching dialog to pick one or several classes, the result is directly written in the manifest
	 * 
	 * @param viewer
	 * @param offset
	 */
	protected void displayClassesCompletionDialog(ITextViewer viewer, int offset) {

		// Get partial entry value to use as a filter on proposals
		String currentWord = model.getCurrentWord(offset);

		Shell activeWorkbenchShell = JavaPlugin.getActiveWorkbenchShell();
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();

		OpenTypeSelectionDialog typeSearchDialog = new OpenTypeSelectionDialog(activeWorkbenchShell, true, progressService,
				null, IJavaSearchConstants.TYPE);
		typeSearchDialog.setTitle("Insert type into Manifest");
		typeSearchDialog.setMessage("Enter type name prefix or pattern (*, ?, or camel case) to insert:");
		typeSearchDialog.setBlockOnOpen(true);
		if (currentWord != null) {
			typeSearchDialog.setInitialPattern(currentWord);
		}
		// Blocks until closed; anything but OK leaves the document untouched.
		int resultId = typeSearchDialog.open();
		if (resultId != Window.OK) {
			return;
		}
		String toInsert = "";
		
		Object[] selectedTypes = typeSearchDialog.getResult();
		for (Object object : selectedTypes) {
			// Only binary and source types contribute names; other selections are ignored.
			if (BinaryType.class.isAssignableFrom(object.getClass())) {
				BinaryType binType = (BinaryType) object;
				toInsert += binType.getFullyQualifiedName() + MANIFEST_CLASS_VALUE_SEPARATOR;
			}
			if (SourceType.class.isAssignableFrom(object.getClass())) {
				SourceType sourceType = (SourceType) object;
				toInsert += sourceType.getFullyQualifiedName() + MANIFEST_CLASS_VALUE_SEPARATOR;
			}
		}

		// Remove extra Class values separator at the end
		if (toInsert.endsWith(MANIFEST_CLASS_VALUE_SEPARATOR)) {
			// Example: "a.B,\n c.D,\n " becomes "a.B,\n c.D"; with no usable selection toInsert
			// stays empty.
			toInsert = toInsert.substring(0, toInsert.length() - MANIFEST_CLASS_VALUE_SEPARATOR.length());
		}

		try {

			// Length of the typed prefix that the inserted text replaces; 0 when no word is found.
			int charToRemove = currentWord != null ? currentWord.length() : 0;

			// Avoid re-adding existing text
			String previousWord = model.getPreviousWord(offset - charToRemove - 1);
			// Start of the typed prefix; the replace below covers from here to offset.
			int lastValueSepOffset = offset - charToRemove;
			// No earlier word, or the earlier word is the entry key itself: the types become the
			// first value.
			if (previousWord == null || model.isPotentialManifestEntry(lastValueSepOffset - 1 - previousWord.length())) {
				// There is no value for the Manifest entry
				// Insert the value as is
			} else {
				// There are already some values: separate the inserted value from them
				toInsert = MANIFEST_CLASS_VALUE_SEPARATOR + toInsert;
				// A comma or entry key already precedes the blanks before the prefix: replace back
				// to just after it and drop the leading comma so it is not doubled.
				if (model.isPrecededByValueSeparatorOrEntry(lastValueSepOffset - 1)) {
					// Same scan as the test above, so a position is found and -1 never reaches
					// here.
					lastValueSepOffset = model.getLastValueSeparatorOrEntryOffset(lastValueSepOffset - 1) + 1;
					toInsert = toInsert.substring(1);
				}
			}

			viewer.getDocument().replace(lastValueSepOffset, offset - lastValueSepOffset, toInsert);
			((ITextEditor) this.editor).selectAndReveal(lastValueSepOffset + toInsert.length(), 0);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets whether this offset needs proposals for the manifest entries.
	 * 
	 * @param offset
	 * @return <code>true</code> if entry proposals are needed
	 */
	private boolean needsApplicationManifestEntryProposals(int offset) {
		// Case where the cursor is at the end of a known entry or on a partially typed entry prefix
		String currentWord = this.model.getCurrentWord(offset);
		// A null word counts as length 0. Example: "Ma" typed at column 2 gives offset - 2 at the
		// line start, so entry names are proposed.
		if (this.model.isLineStart(offset) || this.model.isLineStart(offset - (currentWord != null ? currentWord.length() : 0))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets if the offset needs proposals for the manifest values, for a given type.
	 * 
	 * @param offset
	 * @param proposalType
	 *            the type of proposal stored in the model
	 * @return if true, creates and displays proposals
	 */
	private boolean needsProposals(int offset, IManifestModel.ManifestValueAutoCompletionKind proposalType) {
		// Case where the cursor is in the value part of a known entry
		boolean needsClassProposals = false;
		for (IManifestEntry entryModel : this.editor.getModel().getEntries()) {
			if (entryModel.getAutoCompletionKind().equals(proposalType)) {
				// Any entry of the requested kind whose value holds the offset is enough;
				// short-circuiting skips further isValueFor calls once one matches.
				needsClassProposals = needsClassProposals || this.model.isValueFor(entryModel, offset);
			}
		}
		return needsClassProposals;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeContextInformation(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return NO_CONTEXTS;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
	 */
	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		// The first letters of the model's entry names open the entry proposals.
		return this.proposalActivationChars;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationAutoActivationCharacters()
	 */
	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
	 */
	@Override
	public String getErrorMessage() {
		return null;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
	 */
	@Override
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
