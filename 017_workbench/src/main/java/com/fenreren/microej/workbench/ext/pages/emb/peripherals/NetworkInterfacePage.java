/*
 * Builds the launch settings page for one numbered network interface, shown under the peripherals
 * page. getCategoryPageGroup builds label and field pairs for the MAC address, an optional DHCP
 * checkbox, IP and netmask, and the gateway and DNS either as fields or as hidden empty options.
 * It stores the finished group and its name in fields. finalizeCategoryPage then registers the
 * interface id with the ECOM network page and applies the returned enable condition to that stored
 * group, so the group has to be built first. Subclasses choose which optional fields appear
 * through the three abstract predicates.
 */
package com.fenreren.microej.workbench.ext.pages.emb.peripherals;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.emb.PeripheralsPage;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.lib.ecom.Ecom_0_6_NetworkPage;
import com.fenreren.microej.workbench.ext.pages.lib.ecom.network.Ecom_0_6_NetworkMessages;
import com.fenreren.microej.workbench.ext.validator.IPV4OptionValidator;
import com.fenreren.microej.workbench.ext.validator.MacAddressValidator;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.BooleanConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * A network interface page.
 */
public abstract class NetworkInterfacePage extends Page2 {
	/**
	 * Interface number used in every property key and in the page and group titles; for example id
	 * 0 gives keys such as "network.netif0.mac".
	 */
	protected int id;
	

	public NetworkInterfacePage(int id) {
		// Hands PeripheralsPage.class to Page2, tying this page to the peripherals page.
		super(PeripheralsPage.class);
		this.id = id;
	}

	@Override
	protected String getCategoryPageName() {
		// Binds the id into the localized page name pattern.
		return NLS.bind(Ecom_0_6_NetworkMessages.NetworkInterfacePageName, id);
	}

	/**
	 * Written by getCategoryPageGroup and read by finalizeCategoryPage; while it is still null,
	 * finalizeCategoryPage does nothing.
	 */
	Group group;
	String name;
	
	@Override
	protected Group getCategoryPageGroup() {
		
		// Build the option.
		List<PageContent> widgets = new ArrayList<>();
		
		LabelOption macLabel = new LabelOption(ESRMessages.LabelNetworkMacAddress);
		// The key is built from the id, so two interfaces with the same id would share the same
		// MAC property.
		TextFieldOption macText = new TextFieldOption(macLabel, "network.netif" + id + ".mac");
			macText.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkMacAddress));
			macText.setInitialValue("00:00:00:00:00:01");
			macText.setOptionValidator(new MacAddressValidator());
		widgets.add(macLabel);
		widgets.add(macText);
		
		// One condition object gates the IP, netmask, gateway and DNS fields, so all four are
		// enabled or disabled together.
		Expression ipEnableCondition;
		if(dhcpSupported()) {
			LabelOption labelDhcp = new LabelOption(ESRMessages.LabelNetworkDHCP);
			CheckBoxOption checkboxDhcp = new CheckBoxOption(labelDhcp, "network.netif" + id + ".dhcp");
				checkboxDhcp.setInitialValue(true);
				checkboxDhcp.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkDhcp));
			widgets.add(labelDhcp);
			widgets.add(checkboxDhcp);
			
			CheckBoxSelected checkBoxSelected = new CheckBoxSelected(checkboxDhcp);
			// Wraps the DHCP checkbox state in a UnaryExpression with operator 1; this result
			// becomes the enable condition for every static address field.
			ipEnableCondition = new UnaryExpression(1, checkBoxSelected);
		} else {
			// Without DHCP there is nothing to switch, so the address fields are always enabled.
			ipEnableCondition = BooleanConstant.TRUE;
		}
		
		LabelOption ipLabel = new LabelOption(ESRMessages.LabelNetworkIp);
		TextFieldOption ipText = new TextFieldOption(ipLabel, "network.netif" + id + ".ip");
			ipText.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkIpAddress));
			// Set before the validator and initial value; the field uses the shared condition
			// built above.
			ipText.setEnableCondition(ipEnableCondition);
			ipText.setOptionValidator(new IPV4OptionValidator(ESRMessages.LabelNetworkIp));
			ipText.setInitialValue("192.168.1.10");
		widgets.add(ipLabel);
		widgets.add(ipText);
		
		LabelOption netmaskLabel = new LabelOption(ESRMessages.LabelNetworkMask);
		TextFieldOption netmaskText = new TextFieldOption(netmaskLabel, "network.netif" + id + ".netmask");
			netmaskText.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkNetmask));
			netmaskText.setEnableCondition(ipEnableCondition);
			netmaskText.setOptionValidator(new IPV4OptionValidator(ESRMessages.LabelNetworkMask));
			netmaskText.setInitialValue("255.255.255.0");
		widgets.add(netmaskLabel);
		widgets.add(netmaskText);
		
		if(gatewaySupported()) {
			LabelOption gatewayLabel = new LabelOption(ESRMessages.LabelNetworkGateway);
			TextFieldOption gatewayText = new TextFieldOption(gatewayLabel, "network.netif" + id + ".gateway");
				gatewayText.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkGateway));
				gatewayText.setEnableCondition(ipEnableCondition);
				// Unlike the IP and netmask validators, this one gets true as a second argument,
				// and the field starts empty instead of with an address.
				gatewayText.setOptionValidator(new IPV4OptionValidator(ESRMessages.LabelNetworkGateway, true));
				gatewayText.setInitialValue("");
			widgets.add(gatewayLabel);
			widgets.add(gatewayText);
		} else {
			// When the gateway is not supported, a hidden option with an empty value still defines
			// the same ".gateway" key, so the property exists either way.
			HiddenOption gatewayOpt = new HiddenOption("", "network.netif" + id + ".gateway", "");
			widgets.add(gatewayOpt);
		}
		
		if(dnsSupported()) {
			LabelOption dnsLabel = new LabelOption(ESRMessages.LabelNetworkDns);
			TextFieldOption dnsText = new TextFieldOption(dnsLabel, "network.netif" + id + ".dns");
				dnsText.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMNetworkDns));
				dnsText.setEnableCondition(ipEnableCondition);
				dnsText.setOptionValidator(new IPV4OptionValidator(ESRMessages.LabelNetworkDns, true));
				dnsText.setInitialValue("");
			widgets.add(dnsLabel);
			widgets.add(dnsText);
		} else {
			// Same as for the gateway: the ".dns" key stays defined, with an empty value, when DNS
			// is not offered.
			HiddenOption dnsOpt = new HiddenOption("", "network.netif" + id + ".dns", "");
			widgets.add(dnsOpt);
		}
		
		
		// The array keeps insertion order, so each label comes directly before its field, and any
		// hidden options take their place in that order.
		final PageContent[] elements = widgets.toArray(new PageContent[0]);
		
		this.name = NLS.bind(Ecom_0_6_NetworkMessages.NetworkInterfaceGroupName, id);
		
		// A two-column LabelGroup, which suits the label then field ordering of the list.
		group = new LabelGroup(this.name, elements, 2);
		return group;
	}
	
	@Override
	protected void finalizeCategoryPage(CategoryPage categoryPage) {
		// Looks up the ECOM network page in the shared page table; when it is absent or the group
		// was never built, no condition is set.
		Page2 ecom = Table.get(Ecom_0_6_NetworkPage.class);
		if ((ecom != null) && (group != null)) {
			// Registers this interface by its id as a string; a null result leaves the group's
			// enablement unchanged.
			Expression cond = ((Ecom_0_6_NetworkPage) ecom).addNetworkInterface(Integer.toString(id));
			if (cond != null)
				group.setEnableCondition(cond);
		}
	}
	
	/**
	 * Decides whether the DHCP checkbox is shown and whether it controls the address fields.
	 */
	protected abstract boolean dhcpSupported();
	
	protected abstract boolean gatewaySupported();
	
	protected abstract boolean dnsSupported();
}
