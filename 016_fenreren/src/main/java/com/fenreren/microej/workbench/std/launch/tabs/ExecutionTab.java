package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.filesystem.nodes.AbstractJVM;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.LaunchScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroJvm;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;
import com.fenreren.microej.workbench.std.launch.application.AbstractApplicationTabGroup;
import com.fenreren.microej.workbench.std.launch.application.IMicroEJLaunchSettings;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchInitSettings;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchSelectedConfiguration;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchSelectionSettings;
import com.fenreren.microej.workbench.std.launch.support.TargetChangedListener;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;
import org.eclipse.osgi.util.NLS;

import java.util.ArrayList;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Launch configuration tab selecting where the application is executed: on the Simulator or on the board.
 *
 */
public class ExecutionTab extends AbstractExecutionTab {
	
	public ExecutionTab(AbstractApplicationTabGroup s3TabGroup) {
		super(s3TabGroup);
	}
    
    @Override
	public AbstractApplicationTabGroup getTabGroup() {
    	return (AbstractApplicationTabGroup) super.getTabGroup();
    }
	
	/**Target RadioButton: execute the whole program on the Simulator or on the Board*/
	public Button fExecuteOnS3;
    private Button fExecuteOnBoard;

    public Combo comboVM;
    private Label labelVM;
	
	private Label launchScriptLabelS3;
	private Label launchScriptLabelBoard;
	
	/**Combos that list the launch scripts for the Simulator and for the Board*/
	public Combo launchScriptComboS3;
	public Combo launchScriptComboBoard;

	/**Label: displays the description of the selected launch script*/
	private Label fConfigurationDescription;

    private LaunchScript[] currentScriptsS3;

    private LaunchScript[] currentScriptsBoard;
    
	@Override
	protected void createSpecificControl(Composite composite) {
		createExecutionGroup(composite); // create the top level composite for this tab		
	}
		
	/**
	 * Creates the execution group: the target radio buttons, the MicroJvm combo
	 * and the launch script combos.
	 * 
	 * @param parent the parent composite
	 */
	private void createExecutionGroup(Composite parent) {
		
		Group group = SWTToolBox.createGroup(parent, MicroEJLaunchConfigurationMessages.ExecutionTabGroupExecution, 1, 0, GridData.FILL_HORIZONTAL);
		
		Composite selectKind = SWTToolBox.createCompositeGrid(group, 2, true);
		
		fExecuteOnS3 = createRadioButton(selectKind, MicroEJLaunchConfigurationMessages.ExecutionTabExecuteOnS3);
		// SWT fires a selection event on the radio being unselected as well, so only the newly
		// selected button acts.
		fExecuteOnS3.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent evt) {
                if (fExecuteOnS3.getSelection()){
                	// call the internal procedure
               		handleExecuteOnSelected(true);
                }
			}

        });
		
		fExecuteOnBoard = createRadioButton(selectKind, MicroEJLaunchConfigurationMessages.ExecutionTabExecuteOnBoard);
		fExecuteOnBoard.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				if (fExecuteOnBoard.getSelection()) {
					handleExecuteOnSelected(false);
				}
			}

		});


		// Empty filler for the first cell of the second row, so the MicroJvm selector sits in the
		// Board column.
		new Label(selectKind, SWT.NONE);

		Composite selectVMComp = SWTToolBox.createCompositeGrid(selectKind, 2, false);
		labelVM = new Label(selectVMComp, SWT.NONE);
		labelVM.setText(MicroEJLaunchConfigurationMessages.ExecutionTabLabelMicroJvm + ":");
		comboVM = SWTToolBox.createCombo(selectVMComp, new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
                comboChanged(e.getSource());
            }
        });

		// Creation order sets the grid cells: the Simulator combo goes in the left column and the
		// Board combo in the right.
		createLaunchScriptCombo(selectKind, true);
		createLaunchScriptCombo(selectKind, false);

		fConfigurationDescription = new Label(group, SWT.NONE);
		fConfigurationDescription.setFont(fontItalic);
		fConfigurationDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	
	public static boolean STATIC = true;
	/**
	 * Creates the label and the combo that list the launch scripts of the Simulator or of the Board.
	 * @param parent the parent composite
	 * @param s3AntNotBoard true for the Simulator combo, false for the Board combo
	 */
	private void createLaunchScriptCombo(Composite parent, boolean s3AntNotBoard) {
		Font font = parent.getFont();
		Composite scriptComposite = SWTToolBox.createComposite(parent, font, 1, 0, GridData.FILL_BOTH, 0, 0);			
		

		Composite subComposite = SWTToolBox.createComposite(scriptComposite, font, 2, 0, GridData.FILL_BOTH, 0, 0);
		
		//Label
		Label l = new Label(subComposite, SWT.NONE);
		l.setText(MicroEJLaunchConfigurationMessages.ExecutionTabLabelLaunchConfiguration);
						
		//Combo with the launch script names
		Combo comboLaunchScript = new Combo(subComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboLaunchScript.setFont(subComposite.getFont());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		comboLaunchScript.setLayoutData(data);
		comboLaunchScript.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
                comboChanged(e.getSource());
            }
        });
		if (s3AntNotBoard) {
			launchScriptComboS3 = comboLaunchScript;
			launchScriptLabelS3 = l;
		} else {
			launchScriptComboBoard=comboLaunchScript;
			launchScriptLabelBoard=l;
		}
	}

	private void handleExecuteOnSelected(boolean onS3AndNotOnBoard) {
		// Execution kind is enabled before launchScriptChanged, which picks its combo from the
		// radio state that is already updated.
		selectedConfiguration = new MicroEJLaunchSelectedConfiguration((MicroEJLaunchSelectedConfiguration) selectedConfiguration);
		enableExecuteOnSelection(onS3AndNotOnBoard);
		launchScriptChanged();
		updateLaunchConfigurationDialog();
	}

	@Override
	public String getName() {
		return MicroEJLaunchConfigurationMessages.ExecutionTabName;
	}

	private void setSelectionExecuteOnS3(boolean value) {
		fExecuteOnS3.setSelection(value);
		fExecuteOnBoard.setSelection(!value);
	}

	private void enableExecuteOnBoard(boolean value) {
		fExecuteOnBoard.setEnabled(value);
		// Reapplies combo enablement for the kind currently selected, so the Board widgets stay
		// disabled while the Simulator is chosen.
		enableExecuteOnSelection(isS3Selected());
	}
	
	private void enableOnBoard(boolean value) {
		labelVM.setEnabled(value);
		comboVM.setEnabled(value);
		launchScriptComboBoard.setEnabled(value);
		launchScriptLabelBoard.setEnabled(value);
	}

	private void enableExecuteOnSelection(boolean s3AntNotBoard) {
		enableOnBoard(!s3AntNotBoard);
		launchScriptComboS3.setEnabled(s3AntNotBoard);
		launchScriptLabelS3.setEnabled(s3AntNotBoard);
		((MicroEJLaunchSelectedConfiguration)selectedConfiguration).connectExecutionKind(s3AntNotBoard);
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		super.performApply(config);
		
		config.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationMicroJVM", getSelectedVMName());
				
		config.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationConfigurationScript", SWTToolBox.getItem(launchScriptComboS3));
		config.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationConfigurationScriptBoard", SWTToolBox.getItem(launchScriptComboBoard));
		// Any state other than the Board radio being selected is stored as "s3".
		config.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationExecutionKind", fExecuteOnBoard.getSelection() ? "board" : "s3");
	}

	public String getSelectedVMName() {
	  	int index = this.comboVM.getSelectionIndex();
	  	if (index == -1) {
			// no VM selected
			return null;
		}
		// The data array is set in initializeVMRec in the same order as the items, so the
		// selection index addresses it directly.
		AbstractJVM[] data = (AbstractJVM[]) this.comboVM.getData();
		return data[index].getName();
	}
	
	@Override
    public boolean isValid(ILaunchConfiguration config) {
        if (super.isValid(config)) {
        	JavaPlatform jpf = (JavaPlatform) MicroEJLaunchHelper.getPlatform(config);
           	// The MicroJvm is checked against the stored attribute, while the scripts are checked
           	// against the combo selections.
           	String vmName = LaunchToolBox.getAttribute(config, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationMicroJVM", "");

			if (isS3Selected()) {
				// A stored script name missing from the platform leaves the combo unselected, so
				// it is reported here.
				if (this.launchScriptComboS3.getSelectionIndex() == -1) {
            		this.setErrorMessage(MicroEJLaunchConfigurationMessages.ExecutionTabErrorInvalidConfigurationScript);
            		return false;
            	}
             } else {
				AbstractJVM vm = jpf.getVM(vmName);
            	if (vm==null) {
            		this.setErrorMessage(NLS.bind(MicroEJLaunchConfigurationMessages.TargetTabErrorInvalidXXX, MicroEJLaunchConfigurationMessages.ExecutionTabLabelMicroJvm));
            		return false;
            	}
				if (this.launchScriptComboBoard.getSelectionIndex() == -1) {
            		this.setErrorMessage(MicroEJLaunchConfigurationMessages.ExecutionTabErrorInvalidConfigurationScript);
            		return false;
            	}
        	}
			// The tab group is notified only when every check passes.
			this.getTabGroup().notifyExecutionTabValid(config);
			this.setErrorMessage(null);
            return true;
        }
        return false;
    }


    @Override
    protected void setDefaultNextField(ILaunchConfigurationWorkingCopy configuration, Platform platform) {
		JavaPlatform defaultJPF = (JavaPlatform) platform;
    	fillAutomatically(configuration, defaultJPF, getTabGroup().filterLaunchScript(defaultJPF, true), getTabGroup().filterLaunchScript(defaultJPF, false));
    }
	
    /**
     * Fill the launch scripts and the MicroJvm associated with a given platform.
     * @param configuration the launch configuration to fill in.
     * @param defaultJPF the default platform to use
     * @param s3Launches the array of launch scripts to initialize the S3 settings
     * @param boardLaunches the array of launch scripts to initialize the Board settings
     */
	public static void fillAutomatically(ILaunchConfigurationWorkingCopy configuration, JavaPlatform defaultJPF, LaunchScript[] s3Launches, LaunchScript[] boardLaunches) {
		LaunchScript[] scripts = s3Launches;
		// The labeled block lets a platform without an embedded part skip the MicroJvm and Board
		// script defaults.
		scripts: {
			// Select the default script.
			LaunchScript defaultScript = getDefaultScript(scripts);
			if (defaultScript != null) {
				// set the default script
				configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationConfigurationScript", defaultScript.getName());
			}


			if (defaultJPF.hasEmbPart()) {

				// select the last MicroJvm of the board kind
				MicroJvm[] vms = defaultJPF.vms;
				// Scans from the end, so the last MicroJvm of kind 1 is chosen.
				for (int i=vms.length; --i>=0; ) {
					MicroJvm vm = vms[i];
					if (vm.getKind()==1) {
						configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationMicroJVM", vm.getName());
						break;
					}
				}				
			} else {
				break scripts;
			}

			scripts = boardLaunches;
		
			// Select the default script.
			defaultScript = getDefaultScript(scripts);
			if (defaultScript != null) {
				// set the default script
				configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationConfigurationScriptBoard", defaultScript.getName());
			}

		} // end scripts:
	}
	
	/**
	 * Select the default script.
	 */
	protected static LaunchScript getDefaultScript(LaunchScript[] scripts) {
		// Empty gives null, a single script is taken as is, and with several the highest-index
		// script flagged as default wins, else the first. scripts must not be null.
		int scriptsLength = scripts.length;
		if (scriptsLength==0) {
			return null;
		} else if (scriptsLength==1) {
			// well just select the first one.	
			return scripts[0];
		} else {
	        // many scripts, look for one that is the default script
			for (int i=scripts.length; --i>=0; ) {
				LaunchScript s = scripts[i];
				if (s.isDefaultScript()) {
					// the default script
					return s;
				}
			}			
			return scripts[0];
		}
	}
	/**
	 * Reinitializes both launch script combos from the given settings.
	 */
	private void reinitializeLaunchConfiguration(IMicroEJLaunchSettings settings) {
		this.reinitializeLaunchScriptCombo(true, settings);
        this.reinitializeLaunchScriptCombo(false, settings);
	   
        launchScriptChanged();
	}
	

    /**
     * Reinitialize the UI for default script
     * @param s3AndNotBoard
     */
    private void reinitializeLaunchScriptCombo(boolean s3AndNotBoard, IMicroEJLaunchSettings settings) {
        String previousValue = s3AndNotBoard ? settings.getLaunchScriptS3() : settings.getLaunchScriptBoard();
        Combo launchScriptCombo = s3AndNotBoard ? this.launchScriptComboS3 : this.launchScriptComboBoard;
            
        // updates the list of launch scripts
        launchScriptCombo.removeAll();
        launchScriptCombo.clearSelection(); // purge over selection.
        
        JavaPlatform jpf = (JavaPlatform) selectedConfiguration.getPlatform();
        LaunchScript[] currentScripts;
        if (jpf != null) {
        	currentScripts = getTabGroup().filterLaunchScript(jpf, s3AndNotBoard);
    	    
        	int index = -1;
      
        	LaunchScript preferredScript=null;
    	  
    	    // Retrieve the name of these scripts
    	    String currentScriptsNames[] = new String[currentScripts.length];

      	    // Scans from the end, so with duplicate names the lowest index is the one selected.
      	    for (int i = currentScripts.length; --i>=0; ) {
      	    	LaunchScript s = currentScripts[i];
      	    	String name = s.getName();
      	    	currentScriptsNames[i]= name;
      	    	if (previousValue != null && name.equals(previousValue)) {
        	    	preferredScript = s;
        	    	index = i;
      	    	}
      	    }
      	    
      	    // Items follow the order of currentScripts, so a combo index is also an index into
      	    // that array.
      	    launchScriptCombo.setItems(currentScriptsNames);
      	    
        	// A stored name not found leaves nothing selected; only an unset value falls back to
        	// the first script.
        	if (preferredScript != null) {
        		launchScriptCombo.select(index);
        	} else if (previousValue == null && currentScripts.length!=0) {
        		// here, the launch configuration is empty, select the first script.
      			launchScriptCombo.select(0);
      	    }
        } else {
        	// No platform leaves the combo empty and the cached scripts null; getSelectedScript
        	// checks for this.
        	currentScripts = null;
        }
        if (s3AndNotBoard) {
    		this.currentScriptsS3 = currentScripts;
        } else {
    		this.currentScriptsBoard = currentScripts;
        }
    }
     
    /**
     * Updates the description and notifies the listeners when the selected launch script changes.
     */
    private void launchScriptChanged() {
    	Combo launchScriptCombo;
    	LaunchScript[] currentScripts;

    	// The combo and cache for the active execution kind must be read together, since indexes
    	// are only valid within one pair.
    	if (this.isS3Selected()) {
        	launchScriptCombo = launchScriptComboS3;
        	currentScripts = this.currentScriptsS3;
		} else {
        	launchScriptCombo = launchScriptComboBoard;
        	currentScripts = this.currentScriptsBoard;
		}
    	
    	String description;
    	int currentIndex = launchScriptCombo.getSelectionIndex();
		
    	if (currentIndex != -1) {
      		LaunchScript script = currentScripts[currentIndex];

      		description = script.getDescription();
      		if ("".equals(description)) {
      			description = MicroEJLaunchConfigurationMessages.ExecutionTabConfigurationNoDescription;
      		}
      		
      		String name = script.getName();
      		
      		// notify the listeners
      		ArrayList listeners = getTabGroup().targetChangedListeners;
      		// Listeners are notified in reverse order of registration.
      		for (int i = listeners.size(); --i>=0; ) {
      			TargetChangedListener l = (TargetChangedListener) listeners.get(i);
      			l.launchScriptChanged(name);
      		}
      		// updates the injected scripts with UI elements
      		((MicroEJLaunchSelectedConfiguration)selectedConfiguration).connectScript(script);

      	} else {
      		description = "";
      	}
    	
    	fConfigurationDescription.setText(description);
    	// Alignment follows the column of the active combo: left for the Simulator, right for the
    	// Board.
    	fConfigurationDescription.setAlignment(isS3Selected() ? SWT.LEFT : SWT.RIGHT);
   }
    
    /**
     * Get the launch script instance from the current configuration.
     * @return null if no launch script is currently associated
     */
    public LaunchScript getSelectedScript()	{
    	Combo comboScript;
    	LaunchScript[] currentScripts;
		if (isS3Selected()) {
	    	comboScript = launchScriptComboS3;
	    	currentScripts = currentScriptsS3;
		} else {
			comboScript = launchScriptComboBoard;
			currentScripts = currentScriptsBoard;
		}
	    if (currentScripts == null) {
	    	return null;
	    } else {
	    	int selectedIndex = comboScript.getSelectionIndex();
	    	return selectedIndex!=-1 ? currentScripts[selectedIndex] : null;
	    }
    }
    
    /**
     * @return true if the execution on S3 is selected
     */
    public boolean isS3Selected() {
    	return this.fExecuteOnS3.getSelection();
    }
    
	@Override
	protected void initializeNextFieldRec(Platform platform, IConfigSettings _settings) {
		IMicroEJLaunchSettings settings = (IMicroEJLaunchSettings) _settings;
		initializeVMRec((JavaPlatform) platform, settings);
	}

	/**
	 * Initialize the VM combo list with the VMs of the platform and select the VM named in the settings,
	 * then update the execution kind and the launch script combos.
	 * @param jpf the selected platform, or null
	 * @param settings the current settings
	 */
    private void initializeVMRec(JavaPlatform jpf, IMicroEJLaunchSettings settings) {
    	
    	String vmName = settings.getVMName();
    	AbstractJVM newVM = null;
		
    	String[] vmHumanReadableNames;
    	AbstractJVM[] vms;
    	int selectionIndex;

    	if (jpf != null) {
		    // updates the list of MicroJvm
        	// select the microJvm
        	selectionIndex = 0;
    		vms = jpf.vms;
    		int nbVMs = vms.length;
    		vmHumanReadableNames = new String[nbVMs];
    		// Scans from the end, so with duplicate names the lowest index is the one kept.
    		for (int i = nbVMs; --i>=0; ) {
    			AbstractJVM vm = vms[i];
    			String name = vm.getName();
    			vmHumanReadableNames[i] = vm.getHumanReadableName();
    			if (name.equals(vmName) ) {
    				selectionIndex = i;
    				newVM = vms[i];
    			}
    		}

    		// if we don't found a matching VM, use the first VM
    		if (newVM == null) {
    			newVM = vms[selectionIndex];
    		}
    	} else {
    		// No platform gives an empty combo, select(-1) clears the selection, and a null
    		// MicroJvm is connected.
    		vmHumanReadableNames = new String[0];
    		vms = new MicroJvm[0];
    		selectionIndex = -1;
    	}
    	comboVM.setData(vms);
    	comboVM.setItems(vmHumanReadableNames);
		comboVM.select(selectionIndex);
		
		MicroEJLaunchSelectedConfiguration launchSelectedConfiguration = (MicroEJLaunchSelectedConfiguration)selectedConfiguration;
		launchSelectedConfiguration.connect(newVM);
		
		boolean enableExecuteOnBoard = jpf != null &&  jpf.hasEmbPart();
		
		// Forces the Simulator before enableExecuteOnBoard, which reads the radio state to set
		// combo enablement.
		if (! enableExecuteOnBoard) {
			setSelectionExecuteOnS3(true);
		}
		enableExecuteOnBoard(enableExecuteOnBoard);
		String executionKind = settings.getExecutionKind();
		
		// Any execution kind other than "s3" selects the Board, when the platform has an embedded part.
		boolean executeOnS3 = !enableExecuteOnBoard || executionKind.equals("s3");
		setSelectionExecuteOnS3(executeOnS3);
		enableExecuteOnSelection(executeOnS3);

		
        // Runs after the execution kind is set, because launchScriptChanged picks the combo from
        // the radio state.
        reinitializeLaunchConfiguration(settings);
	}

	@Override
	protected IConfigSettings newSelectionSettings(AbstractExecutionTab tab) {
		return new MicroEJLaunchSelectionSettings((ExecutionTab) tab);
	}

	@Override
	protected IConfigSettings newInitializationSettings(ILaunchConfiguration configuration) {
		return new MicroEJLaunchInitSettings(configuration);
	}

	@Override
	protected SelectedConfiguration newSelectedConfiguration() {
		return new MicroEJLaunchSelectedConfiguration();
	}
	
}
