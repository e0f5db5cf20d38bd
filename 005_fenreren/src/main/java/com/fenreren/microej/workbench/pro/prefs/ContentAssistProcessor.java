/*
 * Computes completion proposals for a naming-convention pattern editor. computeCompletionProposals
 * asks getPrefix for the unclosed text from the last '$' before the caret, keeps each convention
 * variable whose text from NamingConventionToolBox.getVariable starts with that prefix, and builds
 * proposals that replace exactly the prefix. Typing '$' opens the assist automatically. Context
 * information, its validator and error messages are not offered; those methods return null.
 */
package com.fenreren.microej.workbench.pro.prefs;

import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Proposes the variables of a naming convention, as <code>${variable}</code>, in a pattern
 * editor. A variable reference already started at the caret (e.g. <code>${na</code>) filters the
 * proposals and is replaced by the chosen one.
 */
public class ContentAssistProcessor implements IContentAssistProcessor {

	private final INamingConvention namingConvention;

	public ContentAssistProcessor(INamingConvention namingConvention) {
		this.namingConvention = namingConvention;
	}

	public INamingConvention getNamingConvention() {
		return namingConvention;
	}

	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		String prefix = getPrefix(viewer.getDocument(), offset);
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (String variable : namingConvention.getVariables()) {
			String text = NamingConventionToolBox.getVariable(variable);
			// An empty prefix matches every variable, so a caret outside any reference lists them
			// all.
			if (text.startsWith(prefix)) {
				// Example: in "a${na" with the caret at 5, the prefix is "${na", so the proposal
				// replaces 4 characters from offset 1 and puts the caret at the end of the
				// inserted text. The raw variable name is the display string.
				proposals.add(new CompletionProposal(text, offset - prefix.length(), prefix.length(), text.length(), null, variable, null, null));
			}
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * Returns the unfinished variable reference ending at the offset, or the empty string.
	 */
	private String getPrefix(IDocument document, int offset) {
		try {
			String before = document.get(0, offset);
			// Only the last '$' counts, and a '}' after it means the reference is closed: "${a}x"
			// yields "", while "x$" yields "$".
			int start = before.lastIndexOf('$');
			// A start of -1 (no '$' at all) also falls through to the empty prefix.
			if (start != -1 && before.indexOf('}', start) == -1) {
				// The prefix runs from the '$' up to the caret, so text after the caret never
				// joins it.
				return before.substring(start);
			}
		} catch (BadLocationException e) {
			// no prefix
		}
		// An offset beyond the document raises BadLocationException and also ends here, so every
		// variable is proposed.
		return ""; //$NON-NLS-1$
	}

	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[] { '$' };
	}

	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

}
