package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.MicroEJListener;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form section bound to a shared Model. It follows architecture changes through the MicroEJ
 * listener and tracks its own dirty state against a saved baseline.
 */
public abstract class MicroEJSection extends SectionPart implements MicroEJListener {

	/**
	 * The MetaModel, backed by JAXB.
	 */
	protected Model model;

	/**
	 * The architecture
	 */
	protected MicroEJProArchitecture architecture;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent composite
	 * @param toolkit
	 *            the toolkit
	 * @param style
	 *            the section's style
	 * @param model
	 *            the meta model
	 */
	public MicroEJSection(Composite parent, FormToolkit toolkit, int style, Model model) {
		// Order matters: model and architecture must be set before createSection, which builds
		// widgets from them, and save() must come last to snapshot the populated content. Subclass
		// fields assigned in createSection must not have initializers, since those run after this
		// constructor and would overwrite them.
		super(parent, toolkit, style);
		this.model = model;
		// This registration is undone in dispose(). Without that, a disposed section would still
		// receive architecture callbacks.
		Activator.getDefault().microEJ.addListener(this);
		this.architecture = (MicroEJProArchitecture) MicroEJArchitecture.getArchitecture();
		createSection(getSection(), toolkit);
		save();
	}

	/**
	 * Creates the section content.
	 */
	protected abstract void createSection(Section section, FormToolkit toolkit);

	/**
	 * Validates the section
	 * 
	 * @return returns the first message with the as severity {@link IMessageProvider#ERROR}
	 */
	protected String validate() {
		// Null means no error. Subclasses return the first error message.
		return null;
	}

	@Override
	public void commit(boolean onSave) {
		if (onSave) {
			// The baseline is refreshed before the superclass commit so that the following
			// dirtyStateChanged compares against the committed state.
			save();
		}
		super.commit(onSave);
		dirtyStateChanged();
	}

	protected abstract void dirtyStateChanged();

	/**
	 * Saves the initial state
	 */
	protected void save() {
		// DO nothing by default
	}

	/**
	 * Updates the section
	 */
	public void update() {
		try {
			updateContent();
		}
		catch (Exception e) {
			// Any failure while reloading goes to the subclass hook instead of propagating.
			handleUpdateException(e);
		}
		finally {
			// The dirty state is recomputed whether the update succeeded or failed.
			dirtyStateChanged();
		}
	}

	/**
	 * Removes the {@link IMessageProvider#ERROR} error message
	 * 
	 * @param composite
	 *            the composite to check for
	 */
	protected void removeError(final Control composite) {
		getMessageManager().removeMessage(this, composite);
	}

	/**
	 * Removes the global {@link IMessageProvider#ERROR} error message
	 */
	protected void removeError() {
		getMessageManager().removeMessage(this);
	}

	/**
	 * Sets the {@link IMessageProvider#ERROR} error message
	 * 
	 * @param message
	 *            the message
	 * @param control
	 *            the associated control
	 */
	protected void setError(final String message, final Control control) {
		getMessageManager().addMessage(this, message, null, IMessageProvider.ERROR, control);
	}

	/**
	 * Sets the global {@link IMessageProvider#ERROR} error message
	 * 
	 * @param message
	 *            the message
	 */
	protected void setError(final String message) {
		getMessageManager().addMessage(this, message, null, IMessageProvider.ERROR);
	}

	/**
	 * Gets the message manager associated with the form
	 * 
	 * @return the message manager
	 */
	private IMessageManager getMessageManager() {
		return getManagedForm().getMessageManager();
	}

	@Override
	public void dispose() {
		Activator.getDefault().microEJ.removeListener(this);
		super.dispose();
	}

	/**
	 * Updates the section content
	 * 
	 * @throws Exception
	 */
	protected abstract void updateContent() throws Exception;

	/**
	 * Processes the exception occurring when updating the content.
	 * 
	 * @param e
	 *            the exception occurred
	 */
	protected void handleUpdateException(Exception e) {
		// Do nothing by default
	}

	@Override
	public void architectureChanged(MicroEJArchitecture<?> architecture) {
		this.architecture = (MicroEJProArchitecture) architecture;
		// The field changes at once, but update() runs later on the UI thread because it touches
		// widgets.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

	@Override
	public void architectureUpdated(MicroEJArchitecture<?> architecture) {
		// Do nothing
	}

}
