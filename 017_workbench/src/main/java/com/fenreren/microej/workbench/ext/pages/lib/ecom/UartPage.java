/*
 * Builds a UART configuration page from a checkbox that turns the comm connection on and a group
 * holding one text field per port name, with that group's enablement following the checkbox.
 * getCategoryPageGroup builds the checkbox group first, which stores the checkbox in useComm, and
 * then builds the port group, which reads useComm for its enable condition.
 */
package com.fenreren.microej.workbench.ext.pages.lib.ecom;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.ECOMPage;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.sim.mocks.ComPage;
import com.fenreren.microej.workbench.std.launch.ext.validator.IntervalOptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;

import org.eclipse.osgi.util.NLS;

public class UartPage extends Page2 {

	/**
	 * Port names given at construction; getCategoryPageGroup turns each one into a field.
	 */
	public final String[] ports;

	public Group uart;
	public ComPage coms;
	public CheckBoxOption useComm;

	public UartPage(String[] ports) {
		super(ECOMPage.class);
		this.ports = ports;
	}

	/**
	 * @see com.fenreren.microej.workbench.ext.Page2#getCategoryPageName()
	 */
	@Override
	protected String getCategoryPageName() {
		return ESRMessages.CategoryUartConf;
	}

	/**
	 * @see com.fenreren.microej.workbench.ext.Page2#getCategoryPageGroup()
	 */
	@Override
	protected Group getCategoryPageGroup() {
		// Must run before buildUartConfigurationGroup, because that method binds its enable
		// condition to useComm and this call assigns it.
		Group use = buildUseCommGroup();
		uart = buildUartConfigurationGroup(ports);
		return new Group(new PageContent[] { use, uart }, 1);
	}

	public Group buildUartConfigurationGroup(String[] uarts) {
		final int nbUARTOptions = 1;

		final int nbPort = uarts.length;
		// One slot per port for each option per port: ports {"A","B"} give 2 slots, and an empty
		// array gives an empty group.
		final PageContent[] uartNodes = new PageContent[nbPort * nbUARTOptions];
		// Starts at -1 because each insertion pre-increments, so the first field lands at index 0.
		int uartNodesInsertionPtr = -1;

		int i = -1;
		while (++i < nbPort) {
			final String iString = uarts[i];

			// The property key is the prefix plus the port name, so port "A" gives ej.ecom.com.A,
			// and the field starts with the name itself as its value.
			final TextFieldOption uart = new TextFieldOption(new StringLabel(NLS.bind(ESRMessages.LabelCommPort, iString)),
					"ej.ecom.com." + iString); //$NON-NLS-1$
			uart.setOptionValidator(new IntervalOptionValidator(NLS.bind(ESRMessages.LabelCommPort, iString), 0, Integer.MAX_VALUE));
			uart.setInitialValue(iString);
			uart.setDescription(new XHTMLDescription(NLS.bind(ESRMessages.DocumentDescriptionESRECOMUARTPort, new Object[] { iString })));
			uartNodes[++uartNodesInsertionPtr] = uart;
		}

		Group grp = new LabelGroup(ESRMessages.GroupUartConf, uartNodes, 1);
		grp.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMGroupUARTMapping));
		// Precondition: buildUseCommGroup has run, so useComm holds the checkbox this group
		// follows.
		grp.setEnableCondition(new CheckBoxSelected(useComm));
		return grp;
	}

	public Group buildUseCommGroup() {
		// Also stores the checkbox in useComm, which the port group's enable condition reads.
		CheckBoxOption use = useComm =  new CheckBoxOption(new StringLabel(ESRMessages.LabelUseCommConnection), "use.comm.connection"); //$NON-NLS-1$
		use.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMUseCommConnection));
		LabelGroup grp = new LabelGroup(ESRMessages.GroupCommUse, new PageContent[] { use }, 1);
		grp.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMUseCommConnection));
		return grp;
	}

}
