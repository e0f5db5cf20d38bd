package com.fenreren.microej.workbench.ext.pages.lib.ecom;

import com.fenreren.microej.workbench.ext.Page;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.tools.JPFList;
import com.fenreren.microej.workbench.std.launch.ext.ComboOption;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.BooleanConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;

/**
 * This class implements a Page that handles all network related properties (i.e. MAC, IP address, etc.).
 */
public class NetworkPage extends Page {
	
	/**
	 * Instantiates a new {@link NetworkPage}.
	 * @param superPage The super page of the new {@link NetworkPage}.
	 */
	public NetworkPage(Page superPage){
		super(superPage);
	}

	/**
	 * No category page for Network Page.
	 */
	@Override
	protected CategoryPage buildCategoryPage() {
		return null;
	}
	
	/**
	 * The tree node is only visible on VM.
	 */
	@Override
	protected Expression getCategoryPageVisibilityExpression() {
		return onVM;
	}
	
	/**
	 * Creates a group which contains the widgets allowing to set up the network.
	 * @param macIds the list of available Mac IDs.
	 * @param macAddr the default Mac address (if not <code>null</code>).
	 * @param ip the default IP address (if not <code>null</code>).
	 * @param mask the default network mask (if not <code>null</code>).
	 * @param gateway the default gateway (if not <code>null</code>).
	 * @param dns the default DNS (if not <code>null</code>).
	 * @return the built group that must be added to the page.
	 */
	public Group buildNetworkGroup(String macIds[], String macAddr, String ip, String mask, String gateway, String dns){
		// Same as the seven-argument form with dhcp false; the DHCP checkbox still appears when ip
		// is null.
		return buildNetworkGroup(macIds, macAddr, ip, mask, gateway, dns, false);
	}	

	/**
	 * Creates a group which contains the widgets allowing to set up the network.
	 * @param macIds the list of available Mac IDs.
	 * @param macAddr the default Mac address (if not <code>null</code>).
	 * @param ip the default IP address (if not <code>null</code>).
	 * @param mask the default network mask (if not <code>null</code>).
	 * @param gateway the default gateway (if not <code>null</code>).
	 * @param dns the default DNS (if not <code>null</code>).
	 * @param dhcp whether the DHCP setting is displayed (it is always displayed when <code>ip</code> is <code>null</code>).
	 * @return the built group that must be added to the page.
	 */
	public Group buildNetworkGroup(String macIds[], String macAddr, String ip, String mask, String gateway, String dns, boolean dhcp){
		// Widgets are added as label/field pairs, and the order of adding sets the display order:
		// MAC id, MAC address, DHCP, IP, mask, gateway, DNS.
		JPFList widgets = new JPFList();
		// A null or empty id list shows no combo; otherwise the first id is preselected.
		if(macIds != null && macIds.length > 0){
			LabelOption label = new LabelOption(ESRMessages.LabelNetworkMacId);
			ComboOption combo = new ComboOption(label, "ej.ecom.network.mac.id", macIds); //$NON-NLS-1$
			combo.setInitialValue(0);
			combo.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkMacPortId));
			widgets.add(label);
			widgets.add(combo);
		}
		if(macAddr != null){
			LabelOption label = new LabelOption(ESRMessages.LabelNetworkMacAddress);
			TextFieldOption text = new TextFieldOption(label, "ej.ecom.network.mac.addr"); //$NON-NLS-1$
			text.setInitialValue(macAddr);
			text.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkMacAddress));
			widgets.add(label);
			widgets.add(text);
		}
		// without a default IP address, DHCP is forced
		boolean forceDHCP = ip == null;
		Expression enableCondition;
		// With no DHCP checkbox, the static fields are always enabled.
		if (!dhcp && !forceDHCP) {
			enableCondition = BooleanConstant.TRUE;
		} else {
			LabelOption labelDhcp = new LabelOption(ESRMessages.LabelNetworkDHCP);
			CheckBoxOption checkboxDhcp = new CheckBoxOption(labelDhcp, "ej.ecom.network.dhcp"); //$NON-NLS-1$
			// The box starts ticked only when DHCP is forced. When it is only offered next to a
			// default IP, it starts unticked, so the static fields start enabled.
			checkboxDhcp.setInitialValue(forceDHCP);
			checkboxDhcp.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkDhcp));
			widgets.add(labelDhcp);
			widgets.add(checkboxDhcp);
		    CheckBoxSelected checkBoxSelected = new CheckBoxSelected(checkboxDhcp);
		    // static settings are enabled only when DHCP is not selected
		    enableCondition = new UnaryExpression(1, checkBoxSelected);
		}
		// When ip is null, no IP field is shown, yet mask, gateway and DNS fields may still
		// appear; they stay disabled while the forced DHCP box is ticked.
		if(ip != null){
			LabelOption label = new LabelOption(ESRMessages.LabelNetworkIp);
			TextFieldOption text = new TextFieldOption(label, "ej.ecom.network.ip"); //$NON-NLS-1$
			text.setInitialValue(ip);
			text.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkIpAddress));
			// The same enableCondition instance is shared by the IP, mask, gateway and DNS fields,
			// so they switch on and off together.
			text.setEnableCondition(enableCondition);
			widgets.add(label);
			widgets.add(text);
		}
		if(mask != null){
			LabelOption label = new LabelOption(ESRMessages.LabelNetworkMask);
			TextFieldOption text = new TextFieldOption(label, "ej.ecom.network.mask"); //$NON-NLS-1$
			text.setInitialValue(mask);
			text.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkNetmask));
			text.setEnableCondition(enableCondition);
			widgets.add(label);
			widgets.add(text);
		}	
		if(gateway != null){
			LabelOption label = new LabelOption(ESRMessages.LabelNetworkGateway);
			TextFieldOption text = new TextFieldOption(label, "ej.ecom.network.gateway"); //$NON-NLS-1$
			text.setInitialValue(gateway);
			text.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkGateway));
			text.setEnableCondition(enableCondition);
			widgets.add(label);
			widgets.add(text);
		}
		if(dns != null){
			LabelOption label = new LabelOption(ESRMessages.LabelNetworkDns);
			TextFieldOption text = new TextFieldOption(label, "ej.ecom.network.dns"); //$NON-NLS-1$
			text.setInitialValue(dns);
			text.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkDns));
			text.setEnableCondition(enableCondition);
			widgets.add(label);
			widgets.add(text);
		}
		if (widgets.size() == 0) {
			return null;
		} else {
			// Two columns put each label beside its field, which relies on every add above being a
			// label followed by its widget.
			return new LabelGroup(ESRMessages.LabelNetwork, widgets.toArray(new PageContent[0]), 2);
		}
	}

}
