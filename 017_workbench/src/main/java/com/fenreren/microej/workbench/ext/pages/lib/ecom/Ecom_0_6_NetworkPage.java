package com.fenreren.microej.workbench.ext.pages.lib.ecom;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.ECOMPage;
import com.fenreren.microej.workbench.ext.pages.lib.ecom.network.Ecom_0_6_NetworkMessages;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.BooleanConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Network page under the ECOM category: one checkbox per connection type, plus a hidden option
 * that collects interface names as one comma-separated value.
 */
public class Ecom_0_6_NetworkPage extends Page2 {

	protected static final String PROPERTY_USE_SOCKET_CONNECTION = "use.socket.connection"; //$NON-NLS-1$ 
	protected static final String PROPERTY_USE_SERVERSOCKET_CONNECTION = "use.serversocket.connection"; //$NON-NLS-1$ 
	protected static final String PROPERTY_USE_DATAGRAM_CONNECTION = "use.datagram.connection"; //$NON-NLS-1$ 
	protected static final String PROPERTY_USE_HTTP_CONNECTION = "use.http.connection"; //$NON-NLS-1$ 

	protected static final String PROPERTY_AVAILABLE_INTERFACES = "ej.ecom.network.interfaces"; //$NON-NLS-1$ 

	/**
	 * Expression that evaluates whether the NetworkPage must be enabled.
	 */
	public Expression networkEnableCondition;
	/** The hidden option that is used to build the list of available network interfaces. */
	private HiddenOption availableNetworkInterfaces;

	public Ecom_0_6_NetworkPage() {
		super(ECOMPage.class);
	}

	/**
	 * @see com.fenreren.microej.workbench.ext.Page2#getCategoryPageName()
	 */
	@Override
	protected String getCategoryPageName() {
		return Ecom_0_6_NetworkMessages.NetworkPageName;
	}

	/**
	 * @see com.fenreren.microej.workbench.ext.Page2#getCategoryPageGroup()
	 */
	@Override
	protected Group getCategoryPageGroup() {
		List<PageContent> connectionsContent = new ArrayList<>();
		addConnections(connectionsContent);

		// compute the condition for enabling the Network page depending on the connections enabled
		Expression cond = BooleanConstant.FALSE;

		// Starting from FALSE, every CheckBoxOption is folded into the condition, so the page is
		// enabled when any connection is selected. Entries that are not checkboxes are skipped
		// through the caught ClassCastException, which lets an overriding addConnections add other
		// content.
		for (Iterator<PageContent> iterator = connectionsContent.iterator(); iterator.hasNext();) {
			try {
				CheckBoxOption c = (CheckBoxOption) iterator.next();
				cond = new BinaryExpression(4, cond, new CheckBoxSelected(c));
			} catch (ClassCastException e) {
				// ignore
			}
		}
		// Stays null until getCategoryPageGroup has run, so addNetworkInterface returns null
		// before that.
		networkEnableCondition = cond;

		// we create a hidden option that will contain the list of the available network interfaces as a comma-separated string
		// this is built by the addNetworkInterface method
		connectionsContent.add(availableNetworkInterfaces = new HiddenOption("Available network interfaces", PROPERTY_AVAILABLE_INTERFACES, "")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The hidden option is appended after the loop, so it never enters the enable condition.
		LabelGroup group = new LabelGroup(Ecom_0_6_NetworkMessages.ConnectionsGroupName, 
				connectionsContent.toArray(new PageContent[] {}), 1);
		return group;
	}

	/**
	 * Adds the connections checkboxes to the page.
	 * @param connectionsContent the content to append the connections to.
	 */
	protected void addConnections(List<PageContent> connectionsContent) {
		CheckBoxOption socketCheckBox = new CheckBoxOption(new StringLabel(Ecom_0_6_NetworkMessages.UseSocketConnection), PROPERTY_USE_SOCKET_CONNECTION); // $NON-NLS-1$
		connectionsContent.add(socketCheckBox);

		CheckBoxOption serverSocketCheckBox = new CheckBoxOption(new StringLabel(Ecom_0_6_NetworkMessages.UseServerSocketConnection), PROPERTY_USE_SERVERSOCKET_CONNECTION); // $NON-NLS-1$
		connectionsContent.add(serverSocketCheckBox);
	}
	
	/**
	 * Adds the given network interface name to the internal network interface list (stored in an hidden option).
	 * 
	 * @param name The name of a network interface.
	 * @return The network enable page expression.
	 */
	public Expression addNetworkInterface(String name) {
		// Before getCategoryPageGroup has created the hidden option, the name is dropped without
		// notice.
		if (availableNetworkInterfaces != null) {
			String value = availableNetworkInterfaces.outputValue;
			// A comma goes only between names: adding "a" then "b" gives "a,b". Duplicates are
			// kept, and a null name makes String.concat throw.
			if (value.length() != 0) {
				value = value.concat(",");
			}
			availableNetworkInterfaces.outputValue = value.concat(name);
		}
		return networkEnableCondition;
	}

}
