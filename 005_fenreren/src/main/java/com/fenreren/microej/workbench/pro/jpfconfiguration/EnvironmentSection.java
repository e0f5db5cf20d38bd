/*
 * Lets the user pick the platform of the configuration through a PlatformSelector restricted by
 * XPFFilter, and pushes the chosen platform's release infos into the shared Model. ContentPage
 * calls initialize after the section has been added to the managed form. That call reads the
 * current XPF for the inherited architecture field, seeds the selector, validates it and, when an
 * XPF exists, replays the selection. Dirty state is found by comparing the selected platform with
 * initialXpf, which is recorded on each save. The "architectures" hyperlink opens a preference
 * page.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Environment;
import com.fenreren.microej.workbench.pro.records.XPFFilter;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelector;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;
import org.eclipse.osgi.util.NLS;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Section to select the MicroEJ platform of the eXecutable Platform File.
 * 
 * @see Model
 */
public class EnvironmentSection extends MicroEJSection implements IPlatformSelectorListener, IHyperlinkListener 
{
	private static final String ARCHITECTURES_LINK = "architectures"; //$NON-NLS-1$
	private PlatformSelector platformSelector;
	/**
	 * Assigned only in save, so it stays null until the first save.
	 */
	private XPF initialXpf;
	
	/**
	 * Creates a new section to select the MicroEJ platform of the eXecutable Platform File.
	 * 
	 * @param parent the parent composite
	 * @param toolkit the toolkit to use to create the section
	 * @param style the style to create the section
	 * @param model the model of the section
	 */
	public EnvironmentSection(Composite parent, FormToolkit toolkit, int style, Model model) 
    {
        super(parent, toolkit, style, model);
    }

	@Override
	protected void createSection(Section section, FormToolkit toolkit) 
	{
		section.setText(JPFConfigurationMessages.EnvironmentTitle);
		section.setLayout(FormLayoutFactory.createClearTableWrapLayout(true, 2));
		TableWrapData data = new TableWrapData(256);
		section.setLayoutData(data);
		
		platformSelector = new PlatformSelector(section, toolkit, new XPFFilter(), this);
		platformSelector.addHyperlinkListener(this);
	}

	public void initialize()
	{
		XPF xpf = null;
		try 
		{
			// Either exception leaves xpf null. The selector then starts with no selection, and
			// validatePlatform reports the missing environment.
			xpf = model.getXPF(architecture);
		} 
		catch (NullPointerException | InvalidVersionException e) 
		{
		}
		this.platformSelector.initialize(xpf, false);
		// Update Error Message.
		this.validatePlatform();
		// Replays the selection only when an XPF was found, which copies its infos into the model
		// and updates the dirty state. With no XPF, the model is left untouched.
		if (xpf != null)
		{
			this.selectionChanged(platformSelector);
		}
	}
	
	public void selectionChanged(PlatformSelector selector) 
	{
		Platform selectedPlatform = selector.getSelectedPlatform();
		// A null selection keeps the model's previous environment infos, but validation and the
		// dirty check below still run, so the error appears.
		if (selectedPlatform != null)
		{
			PlatformInfos infos = selectedPlatform.getReleaseInfos();
			model.setEnvironmentInfos(infos);
		}
		
		this.validatePlatform();
		
		this.dirtyStateChanged();
	}
	
	@Override
	protected void save() 
	{
		super.save();

		try 
		{
			this.initialXpf = model.getXPF(this.architecture);
		} 
		catch (NullPointerException | InvalidVersionException e) 
		{
		}
	}
	
	@Override
	protected void dirtyStateChanged() 
	{
		Platform platform = platformSelector.getSelectedPlatform();
		// Before any save, initialXpf is null, so any non-null selection compares unequal and the
		// section is marked dirty. A null selection counts as clean only while initialXpf is also
		// null.
		if (platform != null ? platform.equals(this.initialXpf) : this.initialXpf == null)
		{
			refresh();
		}
		else
		{
			markDirty();
		}
		
		// The managed form is notified on both branches so that the editor recomputes its overall
		// dirty flag.
		getManagedForm().dirtyStateChanged();
	}
	
	/**
	 * Displays an error message if the selected platform is null.
	 * 
	 * @see #validate()
	 */
	private void validatePlatform() 
	{
		// The previous error is cleared first, so that selecting a platform removes a stale
		// message instead of leaving it shown.
		removeError(platformSelector.getControl());
		this.platformSelector.setErrorText(null);
		String errorMessage = this.validate();
		if (errorMessage != null) 
		{
			setError(errorMessage, platformSelector.getControl());
			
			Environment environment = this.model.getEnvironment();
			// NLS.bind fills placeholders {0} to {3} with the model environment's name, version,
			// architecture and toolchain, in this order.
			this.platformSelector.setErrorText(
					NLS.bind(
							JPFConfigurationMessages.NoEnvironmentSelectedText, 
							new Object[]{
									environment.getName(),
									environment.getVersion(),
									environment.getArchitecture(),
									environment.getToolchain()
							}
					)
			);
		}
	}
	
	@Override
	protected String validate() 
	{
		Platform selectedPlatform = this.platformSelector.getSelectedPlatform();
		if (selectedPlatform == null)
		{
			// The only failing case is an empty selection; which platform was chosen is not
			// checked here.
			return JPFConfigurationMessages.NoEnvironmentSelected;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Re-runs initialize, which reloads the selection from the model and revalidates it.
	 */
	@Override
	public void updateContent() throws NullPointerException, InvalidVersionException 
	{
		// Reload the XPF selection
		this.initialize();
	}
	
	@Override
	protected void handleUpdateException(Exception exception) 
	{
		// The selector is cleared after the base handling, so a failed update leaves no platform
		// selected.
		super.handleUpdateException(exception);
		
		// Reset the selection
		this.platformSelector.select(null);
	}

	
	public void linkEntered(HyperlinkEvent e) {}
	public void linkExited(HyperlinkEvent e) {}
	public void linkActivated(HyperlinkEvent e) 
	{
		String linkName = (String) e.getHref();
		// Only the "architectures" href is handled; any other link is ignored.
		if (ARCHITECTURES_LINK.equals(linkName))
		{
			PreferencesUtil.createPreferenceDialogOn(getSection().getShell(), "com.fenreren.microej.workbench.prefs.PlatformsArchitecturesPreferencePage", null, null).open(); //$NON-NLS-1$
		}
	}
}
