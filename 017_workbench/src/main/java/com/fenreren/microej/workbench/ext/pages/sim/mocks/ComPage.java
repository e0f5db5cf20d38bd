/*
 * Builds one launch-configuration settings group per simulated serial port, plus a hidden
 * "enabled" flag for each port. The ports array given to the constructor sizes the two parallel
 * arrays `groups` and `enable`. `getCategoryPageGroup` fills those arrays first, and
 * `finalizeCategoryPage` later reads them, so it must run afterwards. Each port's group lets the
 * user pick a simulation type; the type decides which of the mapping, file or socket fields are
 * enabled. Listeners on the UART, board and CLDC page options recompute the port's hidden flag,
 * and an expression built from the same options decides whether the whole port group is enabled.
 */
package com.fenreren.microej.workbench.ext.pages.sim.mocks;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.BoardPage;
import com.fenreren.microej.workbench.ext.pages.S3Page;
import com.fenreren.microej.workbench.ext.pages.lib.CLDCPage;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.lib.ecom.UartPage;
import com.fenreren.microej.workbench.ext.pages.sim.SimMessages;
import com.fenreren.microej.workbench.std.launch.ext.validator.NotEmptyTextOptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.ComboOption;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.OptionChangedListener;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.BooleanConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.ComboMatchingIndexes;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;

import org.eclipse.osgi.util.NLS;

public class ComPage extends Page2 {

	/**
	 * Port names, one per group; index i here matches index i in `groups` and `enable`.
	 */
	public final String[] ports;
	
	private final Group[] groups;
	/**
	 * One hidden option per port holding "true" or "false", rewritten by the listener built in the
	 * private `finalizeCategoryPage`.
	 */
	private final HiddenOption[] enable;

	public ComPage(String[] ports) {
		super(S3Page.class);
		int l = ports.length;
		
		this.ports = ports;

		// Both arrays start with null entries and are filled only by `setCategoryPageGroup`; an
		// empty ports array gives an empty page group.
		this.enable = new HiddenOption[l];
		this.groups = new Group[l];
	}


	@Override
	protected String getCategoryPageName() {
		return SimMessages.GroupS3UartsConfs;
	}


	@Override
	protected Group getCategoryPageGroup() {
		Group[] groups = this.groups;
		HiddenOption[] enable = this.enable;
		int l = groups.length;
		
		// Groups take the first half and hidden options the second, so for ports {"COM1","COM2"}
		// the contents are [group0, group1, enable0, enable1].
		PageContent[] contents = new PageContent[l*2];
		for (int i = -1; ++i < l; ) {
			// Creates groups[i] and enable[i] before they are read on the next two lines.
			setCategoryPageGroup(i);
			contents[i] = groups[i];
			contents[i+l] = enable[i];
		}
		
		return new Group(contents, 1);
	}


	@Override
	protected void finalizeCategoryPage(CategoryPage page) {
		Group[] groups = this.groups;
		
		// Walks the ports from last to first; the per-port overload sets the group description,
		// registers the listener and returns the group's enable condition.
		for (int i = groups.length, index; --i >= 0; ) {
			finalizeCategoryPage(index = i);
			groups[index].setEnableCondition(finalizeCategoryPage(index));
		}
		
		
	}

	
	private void setCategoryPageGroup(int index) {
		final StringLabel simTypeString;
		final ComboOption UARTSimType;
		final String simTypeKey;
		
		final StringLabel simMappingString;
		final TextFieldOption UARTSimMapping;
		final String simMappingKey;
		
		final StringLabel simFileInputString;
		final BrowseOption UARTSimFileInput;
		final String simFileInputKey;

		final StringLabel simFileOutputString;
		final BrowseOption UARTSimFileOutput;
		final String simFileOutputKey;

		final StringLabel simSocketPortString;
		final TextFieldOption UARTSimSocketPort;
		final String simSocketPortKey;

		final Expression index0, index1, index2;
		final String simEnabledKey;
		// Inserted into the mapping label so the user sees an example host port suited to the
		// operating system.
		final String defaultPort = OnLinux ? "/dev/ttyS0" : "COM0"; //$NON-NLS-1$ //$NON-NLS-2$
		
		final String uart = ports[index];
		final String[] iString = { uart };
		final PageContent[] uartNodes = new PageContent[5];
		// Pre-incremented before each store, so the five nodes land at indexes 0 to 4.
		int uartNodesInsertionPtr = -1;


		simTypeString = new StringLabel(SimMessages.LabelS3UartSimType);
		// Every option key is derived from the port name through the inherited formats, so each
		// port stores its settings under its own keys.
		simTypeKey = S3_UART_SIM_TYPE_FORMAT.format(iString);
		UARTSimType = new ComboOption(simTypeString, simTypeKey,
				new String[] { "UART<->UART", "UART<->FILE", "UART<->SOCKET" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new String[] { "0", "1", "2" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Combo index 0 (UART<->UART, stored value "0") is the default, so only the mapping field
		// starts enabled.
		UARTSimType.setInitialValue(0);

		simEnabledKey = S3_UART_SIM_ENABLED_FORMAT.format(iString);
		// constructors
		simMappingString = new StringLabel(NLS.bind(SimMessages.LabelS3UartSimMapping,
				new Object[] { defaultPort }));
		simMappingKey = S3_UART_SIM_MAPPING_FORMAT.format(iString);
		simFileInputString = new StringLabel(SimMessages.LabelS3UartSimFileInput);
		simFileInputKey = S3_UART_SIM_FILE_INPUT_FORMAT.format(iString);
		simFileOutputString = new StringLabel(SimMessages.LabelS3UartSimFileOutput);
		simFileOutputKey = S3_UART_SIM_FILE_OUTPUT_FORMAT.format(iString);
		simSocketPortString = new StringLabel(SimMessages.LabelS3UartSimSocketPort);
		simSocketPortKey = S3_UART_SIM_SOCKET_PORT_FORMAT.format(iString);
		UARTSimMapping = new TextFieldOption(simMappingString, simMappingKey);
		UARTSimFileInput = new BrowseOption(simFileInputString, simFileInputKey,
				CommonMessages.Message_Browse,
				SimMessages.LabelS3UartChooseUartInputFile,
				new String[] { "*.*" }); //$NON-NLS-1$
		UARTSimFileOutput = new BrowseOption(simFileOutputString,
				simFileOutputKey, CommonMessages.Message_Browse,
				SimMessages.LabelS3UartChooseUartOutputFile,
				new String[] { "*.*" }); //$NON-NLS-1$
		UARTSimSocketPort = new TextFieldOption(simSocketPortString,
				simSocketPortKey);

		// initial value
		UARTSimMapping.setInitialValue(""); //$NON-NLS-1$
		UARTSimFileInput.setInitialValue(""); //$NON-NLS-1$
		UARTSimFileOutput.setInitialValue(""); //$NON-NLS-1$
		UARTSimSocketPort.setInitialValue("12400"); //$NON-NLS-1$

		// validators
		UARTSimMapping.setOptionValidator(new NotEmptyTextOptionValidator(
				simMappingString.getText()));
		UARTSimFileInput.setOptionValidator(new NotEmptyTextOptionValidator(
				simFileInputString.getText()));
		UARTSimFileOutput.setOptionValidator(new NotEmptyTextOptionValidator(
				simFileOutputString.getText()));
		UARTSimSocketPort.setOptionValidator(new NotEmptyTextOptionValidator(
				simSocketPortString.getText()));

		// descriptions
		UARTSimType.setDescription(new XHTMLDescription(NLS.bind(
				ESRMessages.DocumentDescriptionESRECOMComSimulationType,
				new Object[] { uart })));
		UARTSimMapping
				.setDescription(new XHTMLDescription(
						NLS.bind(
								ESRMessages.DocumentDescriptionESRECOMComSimulationMapping,
								new Object[] { uart })));
		UARTSimFileInput
				.setDescription(new XHTMLDescription(
						NLS.bind(
								ESRMessages.DocumentDescriptionESRECOMComSimulationFileIn,
								new Object[] { uart })));
		UARTSimFileOutput
				.setDescription(new XHTMLDescription(
						NLS.bind(
								ESRMessages.DocumentDescriptionESRECOMComSimulationFileOut,
								new Object[] { uart })));
		UARTSimSocketPort.setDescription(new XHTMLDescription(NLS.bind(
				ESRMessages.DocumentDescriptionESRECOMComSimulationSocketPort,
				new Object[] { uart })));

		// enable conditions depending on the selected simulation type
		index0 = new ComboMatchingIndexes(UARTSimType,
				new int[] { 0 });
		index1 = new ComboMatchingIndexes(UARTSimType,
				new int[] { 1 });
		index2 = new ComboMatchingIndexes(UARTSimType,
				new int[] { 2 });

		UARTSimMapping.setEnableCondition(index0);
		UARTSimFileInput.setEnableCondition(index1);
		UARTSimFileOutput.setEnableCondition(index1);
		UARTSimSocketPort.setEnableCondition(index2);

		// storing in array
		uartNodes[++uartNodesInsertionPtr] = UARTSimType;
		uartNodes[++uartNodesInsertionPtr] = UARTSimMapping;
		uartNodes[++uartNodesInsertionPtr] = UARTSimFileInput;
		uartNodes[++uartNodesInsertionPtr] = UARTSimFileOutput;
		uartNodes[++uartNodesInsertionPtr] = UARTSimSocketPort;
		
		// Starts as "true"; the listener may later set it to "false".
		enable[index] = new HiddenOption("", simEnabledKey, "true");
		// The group title and its contents are per port; the 1 is passed unchanged to the group
		// constructor, as in `getCategoryPageGroup`.
		groups[index] = new LabelGroup(
				NLS.bind(SimMessages.GroupS3UartSimType, uart),
				uartNodes,
				1);
	}

	private Expression finalizeCategoryPage(int index) {
		String port = ports[index];
		final Group comGroup = groups[index];
		comGroup.setDescription(new XHTMLDescription(NLS.bind(
				ESRMessages.DocumentDescriptionESRECOMCategoryComm,
				new Object[] { port })));

		// The UART page may be absent, in which case `useComm` is null and plays no part in the
		// listener or the condition.
		Page2 uartPage = Table.get(UartPage.class);
		final CheckBoxOption useComm = uartPage != null ? ((UartPage) uartPage).useComm
				: null;
		final CheckBoxOption boardCompliant = S3Page.getBoardCompliant();
		final CheckBoxOption disableUart = CLDCPage.getDisableUART();
		final ComboOption uartID = BoardPage.getUARTID();
		// Copy of the index captured by the listener to choose which hidden option it updates.
		final int index2 = index;
		OptionChangedListener comListener = new OptionChangedListener() {

			public void changed() {
				boolean enabled = true;

				// An unchecked communication checkbox disables the port whatever the board
				// settings are.
				if (useComm != null && !useComm.getSelection()) {
					enabled = false;
				} else if (boardCompliant != null && uartID != null) {
					// The port is the product's own UART when the board-compliant box is checked
					// and the selected UART ID equals this port's name; such a port is enabled
					// only if the disable-UART box exists and is checked.
					boolean productCom = boardCompliant.button.getSelection()
							&& uartID.getValue().equals(port);
					if (productCom) {
						if (disableUart != null
								&& disableUart.getSelection()) {
							enabled = true;
						} else {
							enabled = false;
						}
					} else {
						enabled = true;
					}
				}
				enable[index2].outputValue = Boolean.toString(enabled);
			}
		};

		// With none of the controlling options present, the group is always enabled.
		Expression cond = BooleanConstant.TRUE;

		// Listeners are registered only on options that take part in the condition, so the hidden
		// flag is recomputed whenever one of them changes.
		if (boardCompliant != null && uartID != null) {
			boardCompliant.addOptionChangedListener(comListener);
			uartID.addOptionChangedListener(comListener);
			
			Expression boardCompliantExp = new CheckBoxSelected(boardCompliant);
			// Here the UART ID combo is matched by this port's index, while the listener compares
			// the combo value with the port name.
			Expression uartIDExp = new ComboMatchingIndexes(uartID,
					new int[] { index });
			// Combines the board-compliant and UART ID tests with operator 3 and wraps the result
			// in unary operator 1.
			cond = new UnaryExpression(1,
					new BinaryExpression(3,
							boardCompliantExp, uartIDExp));
			if (disableUart != null) {
				Expression disableUartExp = new CheckBoxSelected(disableUart);
				// Combines the disable-UART test with the board condition using operator 4.
				cond = new BinaryExpression(4,
						disableUartExp, cond);
				disableUart.addOptionChangedListener(comListener);
			}
		}

		if (useComm != null) {
			Expression useCommExp = new CheckBoxSelected(useComm);
			// The communication checkbox is added outermost, combined with everything built so far
			// using operator 3.
			cond = new BinaryExpression(3, useCommExp,
					cond);
			useComm.addOptionChangedListener(comListener);
		}
		
		return cond;
	}



}
