package com.fenreren.microej.workbench.ext.pages.lib.ecom.network;

/**
* 
* Global definition for this page
*
*/
public class Ecom_0_6_NetworkConstants {

	/** 
	 * Property name prefix.
	 */
	public static final String PROPERTY_PREFIX = "network.netif"; //$NON-NLS-1$

	/** 
	 * Default property value of MAC address.
	 */
	public static final String DEFAULT_MAC_ADDRESS = "00:00:00:00:00:01"; //$NON-NLS-1$
	
	/** 
	 * Default property value of Local address.
	 */
	public static final String DEFAULT_IP_ADDRESS = "192.168.1.10"; //$NON-NLS-1$
	
	/** 
	 * Default property value of Net mask.
	 */
	public static final String DEFAULT_NETMASK = "255.255.255.0"; //$NON-NLS-1$
	
	/** 
	 * Default property value of Gateway.
	 */
	public static final String DEFAULT_GATEWAY = ""; //$NON-NLS-1$
	
	/** 
	 * Default property value of DNS.
	 */
	public static final String DEFAULT_DNS = ""; //$NON-NLS-1$

}
