/*
 * Declares what the router manager offers to the panes it hosts, together with the constants those
 * panes share. The constants are numeric node ids that are looked up on the CPE config model, XML
 * attribute names that key the command maps, input length caps, timeouts, and fixed id and name
 * lists for iterating nodes and attributes. A pane gets its model through getCpeConfigModel and
 * its command maps through buildCommandsFromInstance or buildCommandsFromModel. It then drives the
 * Save, Send and Receive buttons and reports progress through the status and glass-pane setters.
 * Attribute names repeat across nodes ("enabled" serves the ADSL, ISDN and MLPPP nodes), so a name
 * identifies an attribute only within one node.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.ui.OvidaUi;

import java.awt.Window;
import java.util.HashMap;

import javax.swing.JPanel;

/*******************************************************************************
 *
 *		Iterface:	IRouterManager
 *		
 *		Purpose:	Router node ids, xml attribute names and the operations
 *					offered to the router panes by the RouterManager.
 *
 ******************************************************************************/


public interface IRouterManager {

	/* resource model keys */
	public static final String ROUTER_OL_MODEL_KEY = "router_ol_model";
	/* actual instance data key */
	public static final String ROUTER_OL_INSTANCE_KEY = "router_ol_instance";
	
	/* status codes passed to setBhStatusFinished */
	public static final int BH_STATUS_SUCCESS = 0;
	public static final int BH_STATUS_ERROR = 1;
	
	/* Router diagnostics Log Id*/
	public static final int ISDN_LOG_ID = 62; 
	
	/* The PAT Node Id */
	public static final int PAT_NODE_ID = 15;
	
	/* The Statistics Node Id */
	public static final int STATISTICS_NODE_ID = 10;
	
	/* The Router Node Id */
	public static final int ADSL_NODE_ID = 5;
	public static final int ADSL_USERNAME_NODE_ID = 52;
	public static final int ADSL_PASSWORD_NODE_ID = 53;
	
	/**
	 * ISDNInstallationPane.getNodeId returns this value (6), so that pane is the one that edits
	 * the ISDN node.
	 */
	public static final int ISDN_NODE_ID = 6;
	/**
	 * ISDNInstallationPane looks these two ids up with getCpeConfigModel().findNodeOnModel. When
	 * the element found has a non-blank "length" attribute, the matching field is given a
	 * FixedLengthPlainDocument of that size.
	 */
	public static final int ISDN_USERNAME_NODE_ID = 71;
	public static final int ISDN_PASSWORD_NODE_ID = 72;
	
	public static final int MLPPP_NODE_ID = 7;
	public static final int ADSL_TIME_BANDS_NODE_ID = 8;
	public static final int ISDN_TIME_BANDS_NODE_ID = 9;
	
	/* firewall ids */
	public static final int FIREWALL_INCOMING_NODE_ID = 223;
	/**
	 * These two firewall ids are distinct from the per-link ADSL and ISDN firewall ids below, and
	 * ALL_ROUTER_NODE_IDS does not include them.
	 */
	public static final int FIREWALL_OUTGOING_NODE_ID = 217;
	
	public static final int ADSL_FIREWALL_INCOMING_NODE_ID = 11;
	public static final int ADSL_FIREWALL_OUTGOING_NODE_ID = 12;
	public static final int ISDN_FIREWALL_INCOMING_NODE_ID = 13;
	public static final int ISDN_FIREWALL_OUTGOING_NODE_ID = 14;
	
	/**
	 * ALL_ROUTER_NODE_IDS includes DHCP_SERVER_NODE_ID but not LAN_PORTS_NODE_ID or
	 * ROUTER_NODE_ID, so code that walks that list skips these two.
	 */
	public static final int LAN_PORTS_NODE_ID = 2;
	public static final int DHCP_SERVER_NODE_ID = 3;
        public static final int DHCP_DURATION_UNITS_NODE_ID = 254;
	public static final int ROUTER_NODE_ID = 0;
	public static final int FIREWALL_PROTOCOLS_NODE_ID = 253;
	public static final int PAT_PROTOCOLS_NODE_ID = 255;
	
	public static final int ROUTER_COLD_RESET_NODE_ID = 97;
	public static final int ROUTER_WARM_RESET_NODE_ID = 98;
	
	public static final int ROUTER_DIAGNOSTICS_STATIC_DETAILS_NODE_ID = 60;
	public static final int ROUTER_DIAGNOSTICS_TESTS_NODE_ID = 61;
	
	/**
	 * Holds eleven ids: ADSL, ISDN, the two time-band nodes, MLPPP, DHCP server, the four per-link
	 * firewall nodes and PAT. It leaves out the statistics, diagnostics, reset, LAN ports, root
	 * router, protocol and global firewall ids, so anything looping over this array touches only
	 * the eleven listed.
	 */
	public static final int ALL_ROUTER_NODE_IDS[] =	{ 	ADSL_NODE_ID , 
	                            							ISDN_NODE_ID , 
	                            							ADSL_TIME_BANDS_NODE_ID ,
	                            							ISDN_TIME_BANDS_NODE_ID , 
	                            							MLPPP_NODE_ID , 
	                            							DHCP_SERVER_NODE_ID , 
	                            							ADSL_FIREWALL_INCOMING_NODE_ID , 
	                            							ADSL_FIREWALL_OUTGOING_NODE_ID , 
	                            							ISDN_FIREWALL_INCOMING_NODE_ID , 
	                            							ISDN_FIREWALL_OUTGOING_NODE_ID , 
	                            							PAT_NODE_ID	};
	
	/* max length of username / password */
	public static final int USER_NAME_LENGTH_ = 60;
	/**
	 * ISDNInstallationPane enforces these caps in its keyTyped handlers. Once the trimmed text
	 * reaches 60 characters, the typed key is consumed. This check is separate from any "length"
	 * attribute on the model node, which replaces the field's document instead.
	 */
	public static final int PASSWORD_LENGTH_ = 60;
	
	/* Some variables */
	public static final String ADSL = "ADSL";
	public static final String ISDN = "ISDN";
	public static final String ADSL_TIME_BANDS = "ADSL_TIME_BANDS";
	public static final String ISDN_TIME_BANDS = "ISDN_TIME_BANDS";
	public static final String MLPPP = "MLPPP";
	public static final String LAN_PORTS = "LAN_PORTS";
	public static final String DHCP_SERVER = "DHCP_SERVER";
	public static final String PAT = "PAT";
	public static final String ADSL_INCOMING = "ADSL_INCOMING";
	public static final String ISDN_INCOMING = "ISDN_INCOMING";
	public static final String ADSL_OUTGOING = "ADSL_OUTGOINT";
	public static final String ISDN_OUTGOING = "ADSL_OUTGOING";
	
	/* constants used for parsing / building xml files*/
	public static final String XML_FIREWALL_PROTOCOLS = "PROTOCOL";
	public static final String XML_FIREWALL_INDEX = "filter_index";
	public static final String CPE_SEPARATOR = ";";
	
	/* some panel constants */
	public static final int SEND_TIMEOUT = 30000;					
	/**
	 * Whole-configuration transfers get their own limits. RECEIVE_ALL_TIMEOUT (100000) is five
	 * times RECEIVE_TIMEOUT (20000), while SEND_ALL_TIMEOUT is lower than SEND_TIMEOUT.
	 */
	public static final int RECEIVE_TIMEOUT = 20000;				
	public static final int SEND_ALL_TIMEOUT = 20000;				
	public static final int RECEIVE_ALL_TIMEOUT = 100000;
	
	/* attribute names in CPEConfigModel */
	public static final String XML_DEFAULT = "default";	
	/**
	 * These are read as attributes of model elements. ISDNInstallationPane also reads a "length"
	 * attribute from a model element, using a literal string rather than a constant from here.
	 */
	public static final String XML_ERROR_MSG = "errorMsg";			
	public static final String XML_REGEX = "regex";
	
	
	/* adsl variables */	
	public static final String XML_ADSL_ENABLED = "enabled";
	/**
	 * Several of these values ("enabled", "username", "password", "nat_enabled", "primary_dns")
	 * are the same strings used by the ISDN or DHCP names, so any lookup must also say which node
	 * it means.
	 */
	public static final String XML_ADSL_ISDN_BACKUP_ENABLED = "isdn_backup_enabled";
	public static final String XML_ADSL_USERNAME = "username";
	public static final String XML_ADSL_PASSWORD = "password";
	public static final String XML_ADSL_PPP_ENABLED = "ppp_enabled";
	public static final String XML_ADSL_NAT_ENABLED = "nat_enabled";
	public static final String XML_ADSL_DEFAULT_GATEWAY = "default_gateway";
	public static final String XML_ADSL_PRIMARY_DNS = "primary_dns";
	public static final String XML_ADSL_SECONDARY_DNS = "secondary_dns";
	public static final String XML_ADSL_WAN_IP_ADDRESS = "wan_ip_address";
	public static final String XML_ADSL_NET_MASK = "net_mask";
	
	/**
	 * Lists all eleven ADSL names in declaration order.
	 */
	public static final String[] ALL_ADSL_ATTRIBUTES = { XML_ADSL_ENABLED, XML_ADSL_ISDN_BACKUP_ENABLED, XML_ADSL_USERNAME,
		 												 XML_ADSL_PASSWORD, XML_ADSL_PPP_ENABLED, XML_ADSL_NAT_ENABLED, 
		 												 XML_ADSL_DEFAULT_GATEWAY, XML_ADSL_PRIMARY_DNS, XML_ADSL_SECONDARY_DNS, 
		 												 XML_ADSL_WAN_IP_ADDRESS, XML_ADSL_NET_MASK };
	
	/* isdn variables*/	
	public static final String XML_ISDN_ENABLED = "enabled";
	/**
	 * ISDNInstallationPane looks up its command map with the literal strings "enabled",
	 * "username", "password" and "main_phone_number", which match these constants' values.
	 */
	public static final String XML_ISDN_USERNAME = "username";
	public static final String XML_ISDN_PASSWORD = "password";
	public static final String XML_ISDN_MAIN_PHONE_NUMBER = "main_phone_number";
	public static final String XML_ISDN_BACKUP_PHONE_NUMBER = "backup_phone_number";
	public static final String XML_ISDN_RETRIES = "retries";
	public static final String XML_ISDN_RETRY_INTERVAL = "retry_interval";
	public static final String XML_ISDN_IDLE_TIMER = "idle_timer";
	public static final String XML_ISDN_INITIAL_BILLING_INTERVAL = "initial_billing_interval";
	public static final String XML_ISDN_RECURRING_BILLING_INTERVAL = "recurring_billing_interval";
	public static final String XML_ISDN_MAX_CALLS_PER_DAY = "max_calls_per_day";
	public static final String XML_ISDN_MAX_CALL_DURATION = "max_call_duration";
	public static final String XML_ISDN_BRI_OR_PRI = "bri_or_pri";
	public static final String XML_ISDN_NAT_ENABLED = "nat_enabled";
	public static final String XML_ISDN_NAT_ADDRESS = "nat_address";
	public static final String XML_ISDN_GATEWAY_ADDRESS = "gateway_address";
	public static final String XML_ISDN_ROUTING_IP_ADDRESS = "routing_ip_address";
	public static final String XML_ISDN_ROUTING_NET_MASK = "routing_net_mask";
	public static final String XML_ISDN_AUTO_RECOVERY_ENABLED = "auto_recovery_enabled";
	public static final String XML_ISDN_AUTO_RECOVERY_TIMER = "auto_recovery_timer";
	
	/**
	 * Lists all twenty ISDN names in declaration order.
	 */
	public static final String[] ALL_ISDN_ATTRIBUTES = { XML_ISDN_ENABLED, XML_ISDN_USERNAME, XML_ISDN_PASSWORD, XML_ISDN_MAIN_PHONE_NUMBER,
		 												 XML_ISDN_BACKUP_PHONE_NUMBER, XML_ISDN_RETRIES, XML_ISDN_RETRY_INTERVAL, 
		 												 XML_ISDN_IDLE_TIMER, XML_ISDN_INITIAL_BILLING_INTERVAL, XML_ISDN_RECURRING_BILLING_INTERVAL, 
		 												 XML_ISDN_MAX_CALLS_PER_DAY, XML_ISDN_MAX_CALL_DURATION, XML_ISDN_BRI_OR_PRI,
		 												 XML_ISDN_NAT_ENABLED, XML_ISDN_NAT_ADDRESS, XML_ISDN_GATEWAY_ADDRESS,
		 												 XML_ISDN_ROUTING_IP_ADDRESS, XML_ISDN_ROUTING_NET_MASK,
		 												 XML_ISDN_AUTO_RECOVERY_ENABLED, XML_ISDN_AUTO_RECOVERY_TIMER};
	
	
	/* Multilink Point to Point Protocol */
	public static final String XML_MLPPP_ENABLED = "enabled";
	public static final String XML_MLPPP_BACP_OPEN_THRESHOLD = "bacp_open_threshold";
	public static final String XML_MLPPP_OPEN_DELAY = "open_delay";
	public static final String XML_MLPPP_CLOSE_THRESHOLD = "close_threshold";
	public static final String XML_MLPPP_CLOSE_DELAY = "close_delay";
	
	/**
	 * Lists all five MLPPP names.
	 */
	public static final String[] ALL_MLPPP_ATTRIBUTES = {XML_MLPPP_ENABLED, XML_MLPPP_BACP_OPEN_THRESHOLD, XML_MLPPP_OPEN_DELAY, 
														 XML_MLPPP_CLOSE_THRESHOLD, XML_MLPPP_CLOSE_DELAY };
	
	/**
	 * Unlike the name lists, the time-band and LAN-port lists hold numeric ids as boxed Integer
	 * objects. This one has 28 entries. Each entry is created with new Integer, so each is a
	 * distinct object, and comparisons must use equals or intValue, not ==.
	 */
	public static final Integer[] ALL_ADSL_TIME_BANDS_ATTRIBUTES = { new Integer(98), new Integer(99), new Integer(101), new Integer(102),
																	 new Integer(105), new Integer(106), new Integer(108), new Integer(109),
																	 new Integer(111), new Integer(112), new Integer(114), new Integer(115),
																	 new Integer(118), new Integer(119), new Integer(121), new Integer(122),
																	 new Integer(125), new Integer(126), new Integer(128), new Integer(129),
																	 new Integer(132), new Integer(133), new Integer(135), new Integer(136),
																	 new Integer(139), new Integer(140), new Integer(142), new Integer(143) };
																	 														
	
	/**
	 * Has the same shape as the ADSL list: 28 boxed ids.
	 */
	public static final Integer[] ALL_ISDN_TIME_BANDS_ATTRIBUTES = {new Integer(147), new Integer(148), new Integer(150), new Integer(151),
																	new Integer(154), new Integer(155), new Integer(157), new Integer(158),
																	new Integer(161), new Integer(162), new Integer(164), new Integer(165),
																	new Integer(168), new Integer(169), new Integer(171), new Integer(172),
																	new Integer(175), new Integer(176), new Integer(178), new Integer(179),
																	new Integer(182), new Integer(183), new Integer(185), new Integer(186),
																	new Integer(189), new Integer(190), new Integer(192), new Integer(193) };
																											
	/**
	 * Holds eight boxed ids.
	 */
	public static final Integer[] ALL_LAN_PORTS_ATTRIBUTES = { new Integer(195), new Integer(196), new Integer(198), new Integer(199), 
															   new Integer(201), new Integer(202), new Integer(204), new Integer(205) };		
	
	
	public static final String XML_DHCP_SERVER_DHCP_ENABLED = "dhcp_enabled";
	public static final String XML_DHCP_SERVER_LAN_GATEWAY_ADDRESS = "lan_gateway_address";
	public static final String XML_DHCP_SERVER_LAN_GATEWAY_NETMASK = "lan_gateway_netmask";
	public static final String XML_DHCP_SERVER_PRIMARY_DNS = "primary_dns";
	public static final String XML_DHCP_SERVER_SECONDARY_DNS = "secondary_dns";
	public static final String XML_DHCP_SERVER_STARTING_IP = "starting_ip";
	public static final String XML_DHCP_SERVER_NO_OF_ADDRESSES = "no_of_addresses";
	public static final String XML_DHCP_SERVER_LEASE_DURATION_UNITS = "lease_duration_units";
	public static final String XML_DHCP_SERVER_LEASE_DURATION = "lease_duration";
	public static final String XML_DHCP_SERVER_PRIMARY_WINS = "primary_wins";
	public static final String XML_DHCP_SERVER_SECONDARY_WINS = "secondary_wins";
	public static final String XML_DHCP_SERVER_DNS_RELAY_ENABLED = "dns_relay_enabled";
	
	/**
	 * Lists all twelve DHCP server names, including the lease-duration units name.
	 */
	public static final String[] ALL_DHCP_SERVER_ATTRIBUTES = { XML_DHCP_SERVER_DHCP_ENABLED, XML_DHCP_SERVER_LAN_GATEWAY_ADDRESS ,
																 XML_DHCP_SERVER_LAN_GATEWAY_NETMASK, XML_DHCP_SERVER_PRIMARY_DNS,
																 XML_DHCP_SERVER_SECONDARY_DNS, XML_DHCP_SERVER_STARTING_IP,
																 XML_DHCP_SERVER_NO_OF_ADDRESSES, XML_DHCP_SERVER_LEASE_DURATION_UNITS,
																 XML_DHCP_SERVER_LEASE_DURATION, XML_DHCP_SERVER_PRIMARY_WINS, 
																 XML_DHCP_SERVER_SECONDARY_WINS, XML_DHCP_SERVER_DNS_RELAY_ENABLED };
															

	/* setters for the router command panel */
	void setRouterPane(JPanel component);
	
	/**
	 * ISDNInstallationPane calls the show methods more than once. Its constructor hides Save, Send
	 * and Receive, and its refresh later shows Send and hides Save again, so these setters must
	 * accept repeated calls in any order.
	 */
	void enableCancel(boolean bEnable);
	void enableSave(boolean bEnable);
	void enableSend(boolean bEnable);
	
	void showSave(boolean bShow);
	void showSend(boolean bShow);
	void showReceive(boolean bShow);
	
	CpeConfigModel getCpeConfigModel();
	/**
	 * Each map pairs an attribute name with an entry that ISDNInstallationPane casts to
	 * RouterUiCommand. Both builders declare Exception, so callers must handle failure.
	 */
	HashMap buildCommandsFromInstance(String nodeName) throws Exception ;
	HashMap buildCommandsFromModel(String nodeName) throws Exception;
	UserSession getUserSession();
	Window getRouterManagerParent();
	OvidaUi getOvidaUi();

	void receiveRouterNode(int componentType) throws Exception;
	void sendRouterNode(int componentType) throws Exception;
	String getRouterImagePath();
	void checkConnection();
	void setRouterReset(boolean bReset);
	boolean isRouterReset();
	boolean getRouterOptionStatus(String attributeName);
	void setBhStatusFinished(boolean bSuccessful);
	void setStatusMessage(String message, int messageType);
	void setGlassComponent(boolean visible);
}
