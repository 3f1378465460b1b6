/*
 * Reads a Juniper configuration text and writes the device's slots, ports, interfaces, bundles and
 * sub-interfaces into the inventory tables through ElementComponent and Interface. A caller sets
 * the context with setContext, and the network element id and optional slot filter with setParam0
 * and setParam1, then calls parseConf, which hands the text and connection to parseInterface.
 * parseInterface walks each interface entry of the interfaces block. For each one it finds or
 * creates the slot or controller parent, the port and the Interface row, then lets
 * analyseInterface set encapsulation and LMI type before it handles bundle membership and each
 * unit. Sub-interfaces come from createSubInterface, and every guarded usage-state change goes
 * through setUsagestate.
 */
package com.hp.ov.activator.vpn.equipmentupload.juniper;

import com.hp.ov.activator.cr.inventory.ElementComponent;
import com.hp.ov.activator.cr.inventory.Interface;
import com.hp.ov.activator.cr.inventory.InterfaceType;
import com.hp.ov.activator.cr.parser.ExecParser;
import com.hp.ov.activator.mwfm.component.WFContext;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.vpn.equipmentupload.EquipmentLoadContext;
import com.hp.ov.activator.vpn.serviceupload.ConfigBlock;
import com.hp.ov.activator.vpn.serviceupload.juniper.JuniperConstants;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * This class is meant to translate the Juniper conf file
 * into an equipment model into the inventory. It populates
 * requested slot of ElementComponent table and the Interface table.
 *
 */
public class JuniperEquipmentUpload implements ExecParser {

	/**
	 * Network element id used as ne_id in every inventory lookup and every new row; it is set by
	 * setParam0 and is 0 until then.
	 */
	private int iNE_ID = 0;
	
	/**
	 * Encapsulation values written to Interface rows; analyseInterface maps the config keywords to
	 * PPP, HDLC and FR, and the DLCI branch sets FR directly.
	 */
	private static final String PPP_ENCAPS_STRING = "PPP";
	private static final String DOT1Q_ENCAPS_STRING = "dot1Q";
	private static final String FR_ENCAPS_STRING = "FR";
	private static final String HDLC_ENCAPS_STRING = "HDLC";
	/**
	 * Usage state that setUsagestate refuses to overwrite once an interface holds it, compared
	 * ignoring case.
	 */
	private static final String ASBRLINK_STATE = "ASBRLink";
	
	/**
	 * Both description patterns must match the whole description: an optional leading double
	 * quote, then UPLINK or RESERVED in capitals, then anything.
	 */
	private static final String UPLINK = "^(\")?UPLINK.*";
	
	private static final String RESERVED = "^(\")?RESERVED.*";
	
	/**
	 * Matches a description that starts with one or more asterisks, a whitespace, ASBRLINK, a
	 * whitespace and more asterisks; the unit loop also accepts any description containing the
	 * mixed-case text ** ASBRLink **.
	 */
	private static final String ASBRLINK = "([*]+\\sASBRLINK\\s[*]+).*";
	
	/**
	 * -1 means no slot filter, so every interface is loaded.
	 */
	private static final int SLOT_REQUESTED_DEFAULT_VALUE = -1; 
	
	/** The EquipmentLoadContext consists of InputParameter, Output Params, 
	 * 	Logger etc.
	 */
	public EquipmentLoadContext context = null;

	/**
	 * Slot number to load, set by setParam1; interfaces whose parsed slot differs are skipped,
	 * except Aggregated ones.
	 */
	private int iSlotRequested = SLOT_REQUESTED_DEFAULT_VALUE;

	/**
	 * Stores the context used for all logging; it must run before parseConf, and a context that is
	 * not an EquipmentLoadContext fails the cast with ClassCastException.
	 */
	@Override
	public void setContext(WFContext aContext) {
		context = (EquipmentLoadContext) aContext;
	}

	/**
	 * Rejects a null connection before any parsing, so every inventory call below can rely on con.
	 */
	@Override
	public void parseConf(String aContent, Connection con) throws WFException {
		if(con == null)
			throw new WFException("Parameter 'con' can't be null");
		parseInterface(aContent,con);
	}

	/**
	 * Compiles the patterns once per call and reuses them for every interface and unit. Any
	 * exception in the loop, including a WFException from an inner block, reaches the outer
	 * handler and is rethrown as a new WFException whose message gains the Exception: prefix, so
	 * the first failing interface ends the whole load.
	 */
	public void parseInterface(String aContent, Connection con) throws WFException {
		Pattern ifNamePat = Pattern.compile(JuniperConstants.INTERFACE_NAME, Pattern.MULTILINE);
        Pattern ifDescPat = Pattern.compile(JuniperConstants.INTERFACE_DESCRIPTION, Pattern.MULTILINE);
        Pattern ifUnitPat = Pattern.compile(JuniperConstants.INTERFACE_UNIT, Pattern.MULTILINE);
        Pattern ifVlanIdPat = Pattern.compile(JuniperConstants.INTERFACE_VLANID, Pattern.MULTILINE);
        Pattern ifDlciPat = Pattern.compile(JuniperConstants.INTERFACE_DLCI, Pattern.MULTILINE);
        Pattern ifIpAddressPat = Pattern.compile(JuniperConstants.INTERFACE_IP_ADDRESS, Pattern.MULTILINE);
        Pattern ifAggregatedPat = Pattern.compile(JuniperConstants.INTERFACE_AGGREGATED, Pattern.MULTILINE);
		try {
			// These working values live outside the loop, so when a match lacks group 2 the type,
			// port name, port id, slot name, bandwidth and parent id of the previous interface
			// carry over.
			Matcher match = null;
			String sSlot = null;
			String sType = "";
			String sPortTypeSuffix="";
			String sPortNum = "";
			
			String sPortName = "";
			String sPortId = "";
			String sParentEcID = "";
			// slot part of the port number (everything before the last '/')
			String sSlotName = null;
			String interfaceName = "";
			
			// Set to 1 after a unit 0 and to 0 after a non-zero unit; it decides whether
			// description and address go on the interface itself or on its sub-interface.
			int primaryInterface = 0;
			long iBandwidth = 0;
			int iIndexNum = 0;
			
			// Only the first interfaces block of the configuration is parsed.
			StringBuffer contentIF =ConfigBlock.getConfigBlock(JuniperConstants.INTERFACES,
					aContent).get(0).getData();
			
			match = ifNamePat.matcher(contentIF);
			/*
			 * Looping thru all the interfaces
			 */
			
			while (match.find()) {
				String sParentIF = "";
				String serialEc = "";
				String asbrLinkStateOfPort = "";
				boolean channelizedInterface = false;

				// A new name match clears interfaceName until the port name is built below.
				if (match.group(1) != null) { 
					interfaceName = "";
					context.logInfo("\nInterface is : " + match.group(1));
				}
				if (match.group(2) != null){ 
					sType = match.group(2);
					sSlot = match.group(7);					
					context.logInfo("Port type is : " + sType + " and slot is : " + sSlot);
				}
				
				// Types unknown to the InterfaceType table are skipped entirely.
				InterfaceType it = InterfaceType.findByInterfacetypename(con, sType);
				
				if(it == null) 
					continue;

				
				// A missing or empty slot group gives -1; a non-numeric one throws
				// NumberFormatException, which the outer handler turns into a WFException.
				int slot = (sSlot == null || "".equals(sSlot))?-1:Integer.parseInt(sSlot);
				
				// With slot 2 requested, an interface on slot 1 is skipped, while an Aggregated
				// interface is kept whatever its slot.
				if(iSlotRequested != SLOT_REQUESTED_DEFAULT_VALUE && slot != iSlotRequested && !"Aggregated".equals(it.getGenerictype()))
				{
					continue;
				}
				
				/**
				 * Here we determine the bandwidth.
				 */
				if (match.group(2) != null) {
					String sTmpStr = match.group(2);

					// Bandwidth in bits per second: fe 100 Mbit/s, ge 1 Gbit/s, xe 10 Gbit/s; any
					// other type leaves the value of the previous interface, or 0 for the first.
					if (sTmpStr.compareTo("fe") == 0) {
						iBandwidth = 100000000L; // bits
					} else if (sTmpStr.compareTo("ge") == 0) {
						iBandwidth = 1000000000L; // bits
					} else if (sTmpStr.compareTo("xe") == 0) {
						iBandwidth = 10000000000L; // 10 gig
					} 
					if (match.group(5) != null) {
						sPortTypeSuffix = match.group(5);
					}

					if (match.group(6) != null) {
						sPortNum = match.group(6);
					}

					// The port name is groups 2, 5 and 6 joined; a missing group 5 or 6 keeps the
					// previous interface's value.
					sPortName = sType + sPortTypeSuffix + sPortNum;
					// Worked example: group 6 of 1/0/2:3 gives iPortStart 4, iSlashPos 3 and a
					// colon at 5, so sPortId is 2 and sSlotName is 1/0; without a colon, as in
					// 1/0/2, the id runs to the end and is also 2. Without a slash the port id is
					// group 7 and no slot lookup happens.
					if (match.group(6) != null && match.group(6).lastIndexOf('/') != -1) {
						int iPortStart = match.group(6).lastIndexOf('/') + 1;
						int iSlashPos = match.group(6).lastIndexOf('/');
						int index = match.group(6).lastIndexOf(':');
						if (index == -1)
							index = match.group(6).length();
						sPortId = match.group(6).substring(iPortStart, index);
						sSlotName = match.group(6).substring(0, iSlashPos);
					} else {
						sPortId = match.group(7);
						sSlotName = null;
						
					}
					interfaceName=sPortName;
					iIndexNum = 0;
				}
				context.logDebug("Interface " + sPortName + " Bandwidth " + iBandwidth);

				// Only the first block opened by the port name and a brace is taken, and aContent
				// is overwritten with it, so all later matching sees just this interface.
				StringBuffer sbInterfaceContent=     
						ConfigBlock.getConfigBlock(sPortName+" {",contentIF. toString()).get(0).getData();

				aContent = sbInterfaceContent.toString();

				// The slot lookup runs only for names with a slash and non-Aggregated types;
				// otherwise sParentEcID keeps the value from the previous interface.
				if (sSlotName != null && !"Aggregated".equals(it.getGenerictype())) {       //finds the controller for the slot
				
					try {
						// Finds controllers whose name ends with the slot name; quoteLiteral
						// doubles any single quote inside the LIKE literal.
						ElementComponent[] ec = ElementComponent.findByNe_id(con, "" + iNE_ID, "name like '%"
								+ quoteLiteral(sSlotName) + "' and Ectype='Controller'");  //get the right controller according to slot
						// Only when the first controller found starts with CE1 or CSTM1 and the
						// interface name starts with e1- is the interface treated as channelized
						// under that controller; every other case, including no controller, takes
						// the slot path.
						if (ec == null || !(ec[0].getName().startsWith("CE1") || ec[0].getName().startsWith("CSTM1")) 
							|| !interfaceName.startsWith("e1-"))
						{
							// The slot component name is the interface name up to its last slash,
							// e.g. ge-1/0/2 gives ge-1/0.
							String sSlotComponentName = interfaceName.substring(0,interfaceName.lastIndexOf('/'));

							ElementComponent[] slotEc = ElementComponent
									.findByNe_id(con, "" + iNE_ID, "name = '" + quoteLiteral(sSlotComponentName) + "'");
					
							
							if (slotEc != null) {
								// When several slots match, the first returned one becomes the
								// parent.
								sParentEcID = slotEc[0].getElementcomponentid();
								context.logInfo("Slot: " + slotEc[0].getName() + " selected");
							} else {
								context.logDebug2("No slot: " + sSlotComponentName + " found. Creating new slot");
								slotEc = new ElementComponent[1];
								slotEc[0] = new ElementComponent();
								// A missing slot is created with state Added and the raw slot
								// group as its component number; its id is read only after
								// store(con).
								slotEc[0].setState("Added");
								slotEc[0].setNe_id("" + iNE_ID);
								slotEc[0].setComponentnumber(sSlot);
								slotEc[0].setEctype("Slot");
								slotEc[0].setName(sSlotComponentName);
								slotEc[0].store(con); 
								sParentEcID = slotEc[0].getElementcomponentid();
							}
						} else {  //if the interface's group name starts with CE1,CSTM1 indicates the interface is a channelized , e1,t1,t3 type of interface
								channelizedInterface = true;
								sParentEcID = ec[0].getElementcomponentid();
							} 
					} catch (Exception e) {
						e.printStackTrace(); 
						context.logInfo("Exception from find controller: " + e.getMessage());
						throw new WFException("Exception from find controller: " + e.getMessage());
					}
} 

				try {
					String ecid = null; 
					// Aggregated and Channelized types get no Port component, so ecid stays null
					// for their Interface row.
					if ("Aggregated".equals(it.getGenerictype()) || "Channelized".equals(it.getGenerictype())) {
						//no port is created; only the interface row is added below
					} else { 
						context.logDebug(" Slot component ID " +sParentEcID+" for interface "+sPortName);
						// Ports are matched by name within the parent slot or controller, so the
						// same name under another parent creates a separate Port.
						ElementComponent[] port = ElementComponent.findByName(con,
								sPortName, "parentec_id = '" + quoteLiteral(sParentEcID) + "'");
						if (port == null) {
							port = new ElementComponent[1];
							port[0] = new ElementComponent();
							port[0].setName(sPortName);
							port[0].setNe_id("" + iNE_ID);
							port[0].setComponentnumber(sPortId);
							port[0].setState("Added");
							port[0].setParentec_id(sParentEcID);
							port[0].setEctype("Port");
							context.logInfo("Create port: " + sPortName);
							try {
								port[0].store(con); // Insert a new Port in the
													// inventory.
								ecid = port[0].getElementcomponentid();
							} catch (Exception e) {
								e.printStackTrace();
								context.logInfo("Exception from create port: " + e.getMessage());
								throw new WFException("Exception from create port: " + e.getMessage());
							}
						} else {
							ecid = port[0].getElementcomponentid();
							context.logDebug2("Port: " + sPortName + " already exists");
						}
					}

					// The interface is looked up by full name within this element; only a missing
					// one gets the defaults below, while an existing one keeps its fields and only
					// goes through analyseInterface.
					Interface[] iface = Interface.findByNe_id(con, "" + iNE_ID, "name = '"
							+ quoteLiteral(interfaceName) + "'");
					if (iface == null) {
						iface = new Interface[1];
						iface[0] = new Interface();
						iface[0].setName(interfaceName);
						iface[0].setState("Unknown");
						iface[0].setActivationstate("Ready");
						iface[0].setBandwidth(Long.toString(iBandwidth));
						iface[0].setNe_id("" + iNE_ID);
						iface[0].setEc_id(ecid);
						iface[0].setType(it.getGenerictype());
						// save data into database
						iface[0].store(con);
						// The termination point id is read after store(con); the fields set after
						// this point are written by the update call further down.
						String tpId = iface[0].getTerminationpointid();
						context.logDebug(" Created Router Interface " + interfaceName + " with terminationpointid "+ tpId);
						if (!"".equals(sParentIF) && !"Multilink".equals(it.getGenerictype())) {
							iface[0].setParentif(sParentIF);
							iface[0].setEc_id(serialEc);
						}
						// Aggregated interfaces use group 6 as bundle id, while a Multilink
						// interface keys its bundle by its own name and uses its own termination
						// point id as bundle id.
						if ("Aggregated".equals(it.getGenerictype())) {
							iface[0].setBundleid(match.group(6));
						}
						if ("Multilink".equals(it.getGenerictype())) {
							if (iIndexNum == 0)
								iface[0].setBundlekey(interfaceName);
							iface[0].setBundleid(tpId);
						}

						// Channelized types and interfaces under a CE1 or CSTM1 controller are
						// stored as Serial; the first one hangs directly off the controller with
						// timeslots 0-31, 32 slots and 32 x 64000 = 2048000 bits per second.
						if ("Channelized".equals(it.getGenerictype()) || channelizedInterface) {	
                          iface[0].setType("Serial");  //making channilized interface type as serial
							if (iIndexNum == 0) {
								iface[0].setEc_id(sParentEcID);
								iface[0].setTimeslots("0-31");
								iface[0].setNumberofslots("32");
								iface[0].setBandwidth("2048000");
							} else {
								iface[0].setEc_id(serialEc);
							}
						}
						context.logDebug2("Create interface: " + sPortName + "/"+ channelizedInterface +"/" + iface[0].getUsagestate());
						// The check runs after the type change; a first channelized interface
						// whose usage state reads Available is marked Unconfigured.
						if (channelizedInterface && "Available".equals(iface[0].getUsagestate()) && iIndexNum == 0){
							/* the Interface should be unconfigured if is the first one in channelized interface
							channelized interface as first will be in unconfigured state as first is controller*/
							setUsagestate(iface[0],"Unconfigured",con); 
							context.logDebug2("Changed");
						}
						// Writes back every field set after store(con).
						iface[0].update(con);

					
						// analyseInterface resets encapsulation to none before deriving it, so
						// existing interfaces are re-evaluated on every load too.
						analyseInterface(con, aContent,iface[0]);
					} else {
						analyseInterface(con, aContent,iface[0]);
						
					}

					// Group 3 of the aggregation pattern names the bundle this interface belongs
					// to; only the first match in the interface block counts.
					Matcher bundleMatcher = ifAggregatedPat.matcher(aContent);
					if(bundleMatcher.find() && bundleMatcher.group(3) != null) 
					{
						String bundleName = bundleMatcher.group(3);
						Interface[] iif = Interface.findByName(con, interfaceName,"ne_id = "+iNE_ID);
						Interface[] bif = Interface.findByName(con, bundleName,"ne_id = "+iNE_ID);
						if(iif != null) 
						{
							if(bif == null) 
							{
								// A missing bundle is created from the member's type and element
								// component and then becomes the member's parent.
								bif = new Interface[1];
								
								bif[0] = new Interface();
								bif[0].setName(bundleName);
								bif[0].setNe_id(""+iNE_ID);
								bif[0].setType(iif[0].getType());
								bif[0].setEc_id(iif[0].getEc_id());
								bif[0].setBundlekey(bundleName);								
								this.setUsagestate(bif[0], "Available",con);
								bif[0].setActivationstate("Ready");
								bif[0].setState("Unknown");
								bif[0].setBundlekey(bundleName);
								bif[0].store(con);
								String bundleTpId = bif[0].getTerminationpointid();
							
								iif[0].setParentif(bundleTpId);
								this.setUsagestate(iif[0], "InBundle",con);
								iif[0].setBundlekey(bundleName);
								// The member's bundle id drops the first two characters of the
								// bundle name, e.g. ae3 gives 3; a name shorter than two
								// characters throws and ends the load.
								iif[0].setBundleid(bundleName.substring(2));
							} 
							else 
							{
								// With an existing bundle the member copies its key and id instead
								// of deriving them from the name.
								iif[0].setParentif(bif[0].getTerminationpointid());
								this.setUsagestate(iif[0], "InBundle",con);
								iif[0].setBundlekey(bif[0].getBundlekey());
								iif[0].setBundleid(bif[0].getBundleid());
							}
							iif[0].update(con);
						}
					}


					// Each unit block of this interface is handled in turn, and the interface is
					// fetched again for each unit so the object holds what earlier units wrote.
					Matcher ifUnit = ifUnitPat.matcher(aContent);
							
					context.logDebug2("Interface config is:: \n"+aContent);
					while (ifUnit.find()) {
						String u = "";
						Interface[] iface_ = Interface.findByNe_id(con, "" + iNE_ID, "name = '"
								+ quoteLiteral(interfaceName) + "'");
						String logicalIF = ifUnit.group(1);
						context.logInfo("Parsing unit "+logicalIF+" of interface "+interfaceName);
						if (ifUnit.group(2) != null) {
							u = ifUnit.group(2);
							// Unit 0 marks the interface itself Available; any other unit marks it
							// SubIfPresent and creates or re-reserves the sub-interface named
							// interface.unit, e.g. ge-1/0/2.100 for unit 100.
							if (Integer.parseInt(u) == 0) {
								//If the sub-if is 0 then this interface does not have sub interfaces.
								this.setUsagestate(iface_[0], "Available",con);
								primaryInterface = 1;
							} else {
								//If the sub-if is not 0 then this interface does have sub interfaces.
								this.setUsagestate(iface_[0],"SubIfPresent",con);
								iface_[0].setActivationstate("Ready");
								// SubIfPresent and Ready are persisted here at once, while the
								// Available state of unit 0 waits for the update at the end of the
								// unit.
								iface_[0].update(con);
								createSubInterface(con, interfaceName,Integer.parseInt(u),iface_);
								primaryInterface = 0;
							}
						}
						// The first block headed by the unit text from group 1 holds the unit's
						// own settings.
						StringBuffer sbcontentIF = ConfigBlock.getConfigBlock(logicalIF,
								aContent).get(0).getData();
						String unitContent = sbcontentIF.toString();
						Matcher m = ifDescPat.matcher(unitContent);  //finds the description section or extract the description
						if (m.find()) {
							if (m.group(2) != null) {
								context.logInfo("Description of Interface with TerminationPointID :: " +iface_[0].getTerminationpointid() +" and name :: "+iface_[0].getName()+ " is "+ m.group(2));
							

								// On the interface itself only descriptions matching UPLINK or
								// RESERVED are kept, each setting its usage state; any other
								// description is only logged.
								if (primaryInterface != 0) {
									if (m.group(2).matches(UPLINK)) {
										this.setUsagestate(iface_[0],"Uplink",con);
										iface_[0].setDescription(m.group(2));
									}
									else if (m.group(2).matches(RESERVED)) {
										this.setUsagestate(iface_[0],"Reserved",con);
										iface_[0].setDescription(m.group(2));
									}
								}

								else {
									// For a sub-interface the description goes on interface.unit,
									// whose usage state is set to Reserved directly, without the
									// ASBRLink check of setUsagestate.
									Interface[] sub_if = Interface.findByNe_id(con, "" + iNE_ID, "name = '"+ quoteLiteral(interfaceName+ "."+u)+"'");
									if(sub_if != null) {
										String desc = m.group(2);
										sub_if[0].setDescription(desc);						
										sub_if[0].setUsagestate("Reserved");
										// An ASBR link description moves the parent to ASBRLink,
										// and from then on setUsagestate leaves that parent state
										// unchanged for the rest of the load.
										if(desc.matches(ASBRLINK) || desc.indexOf("** ASBRLink **")!=-1) {
											this.setUsagestate(iface_[0],ASBRLINK_STATE,con);
											iface_[0].setState("Unknown");
											iface_[0].setActivationstate("Ready");
											context.logDebug2(" Got ASBR sub-interface "+sub_if[0].getName()+" with desc "+desc);
										}
										sub_if[0].update(con);
									}
								}
							}
						}

						m = ifVlanIdPat.matcher(unitContent);
						if (m.find()) {
							if (m.group(2) != null) {
								int vlanID = Integer.parseInt(m.group(2));
								// A VLAN id that differs from the unit number adds a second
								// sub-interface named by the VLAN id, e.g. unit 100 with vlan-id
								// 200 yields both .100 and .200; an empty u here makes parseInt
								// throw.
								if (vlanID != Integer.parseInt(u)) {
									createSubInterface(con,interfaceName,vlanID,iface_);
								}
								context.logDebug2("VLANID ::" + m.group(2));
							}
						}

						m = ifDlciPat.matcher(unitContent);
						if (m.find()) {
							if (m.group(2) != null) {
								int DLCI = Integer.parseInt(m.group(2));
								// FR is set on the parent before createSubInterface, so a new DLCI
								// sub-interface inherits it; the same differs-from-unit rule as
								// for the VLAN id applies.
								iface_[0].setEncapsulation(FR_ENCAPS_STRING);
								if (DLCI != Integer.parseInt(u)) {
									createSubInterface(con,interfaceName,DLCI,iface_);
								}
								context.logDebug2("DLCI: " + m.group(2));
							}
						}

						m = ifIpAddressPat.matcher(unitContent);
						if (m.find()) {
							if (m.group(2) != null) {
								String ipAddr = m.group(2);
								String ipOnly = ipAddr.substring(0, ipAddr.indexOf('/'));
								context.logInfo("IpAddr: " + m.group(2));

								if (primaryInterface != 0) {
									iface_[0].setIpaddr(ipOnly);
									this.setUsagestate(iface_[0], "Reserved",con);
								} else {
									Interface[] sub_if = Interface.findByNe_id(con, "" + iNE_ID,
											"name = '" + quoteLiteral(interfaceName + "." + u) + "'");
									context.logDebug2(" Querying for subinterface is "+interfaceName
															+ "." + u);
									// A missing sub-interface is created here without the address;
									// only an existing one receives ipOnly in this pass.
									if (sub_if == null) {
										createSubInterface(con, interfaceName,
												Integer.parseInt(u), iface_);
									} else {
										sub_if[0].setIpaddr(ipOnly);
										sub_if[0].update(con);
										context.logDebug2(" Sub interface is "+sub_if[0].toString());
									}
								}
							}
						}

						// Persists every change made to the parent during this unit, including
						// states set only in memory above.
						iface_[0].update(con);

					}
				} catch (Exception e) {
					// Covers port, interface, bundle and unit handling; the outer handler wraps
					// the resulting WFException again.
					e.printStackTrace();
					context.logInfo("Exception from update port: " + e.getMessage());
					throw new WFException("Exception from update port: " + e.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			context.logInfo("Exception: " + e.getMessage());
			throw new WFException("Exception: " + e.getMessage());
		}
	}
	
    /**
     * Derives encapsulation and LMI type from one interface's config block and persists them with
     * update(con). Encapsulation starts at none and vlan-tagging sets dot1Q, but a found
     * encapsulation statement then overwrites it, with none again if its value contains none of
     * ppp, hdlc or frame-relay.
     */
    private void analyseInterface(Connection con,String aContent, Interface iface) throws WFException{
    	String encaps = "none";
    	Pattern ifVlanTaggingPat = Pattern.compile(JuniperConstants.INTERFACE_VLANTAGGING, Pattern.MULTILINE);
    	Pattern ifEncapsPat = Pattern.compile(JuniperConstants.INTERFACE_ENCAPSULATION, Pattern.MULTILINE);
    	 Pattern ifLmiPat = Pattern.compile(JuniperConstants.INTERFACE_LMI_TYPE, Pattern.MULTILINE);
    	iface.setEncapsulation(encaps);
    	
    	Matcher match = ifVlanTaggingPat.matcher(aContent);
        if (match.find()) {
        	if (match.group(1) != null){
        		iface.setEncapsulation(DOT1Q_ENCAPS_STRING);
        	}
        }
        match = ifEncapsPat.matcher(aContent);
	        if (match.find()) {
	        	if (match.group(2) != null){
	        		String tmpStr = match.group(2);
	        		// The keywords are checked in this order and the last hit wins, so a value
	        		// containing both ppp and frame-relay ends as FR.
	        		if(tmpStr.contains("ppp"))
	        		{
	        			context.logDebug2("encapsulation PPP ");
	        			encaps = PPP_ENCAPS_STRING;
	        		}
	        		if(tmpStr.contains("hdlc"))
	        		{
	        			context.logDebug2("encapsulation HDLC ");
	        			encaps = HDLC_ENCAPS_STRING;
	        		}
	        		if(tmpStr.contains("frame-relay"))
	        		{
	        			context.logDebug2("encapsulation HDLC ");
	        			encaps = FR_ENCAPS_STRING;
	        		}	                
	        		iface.setEncapsulation(encaps);
	        		context.logDebug("Encapsulation: "+encaps);
	        	}
	        }
	        match = ifLmiPat.matcher(aContent);
	        if (match.find()) {
	        	if (match.group(2) != null){
	        		context.logDebug2("lmi-type: " + match.group(2));
	        		// the group runs to the end of the line, so it holds the closing ';'
	        		String lmiType = match.group(2).replace(";", "").trim();
	        		// ansi is stored as is and itu is stored as q933a; any other LMI value leaves
	        		// the field untouched.
	        		if("ansi".equals(lmiType)) {
	        			iface.setLmitype("ansi");
	        			context.logDebug ("Setting LMI TYPE to ansi for terminationpoint with Id::" +iface.getTerminationpointid()+" and name :::: "+iface.getName());
	        		}
	        		else if("itu".equals(lmiType)) {
	        			context.logDebug ("Setting LMI TYPE to q933a for terminationpoint with Id ::" +iface.getTerminationpointid()+" and name :::: "+iface.getName());	        			
	        			iface.setLmitype("q933a");
	        		}
	        	}
	        }   
	        try {
	        	// Also persists the encapsulation reset, so an interface with no recognised
	        	// settings is saved with none.
	        	iface.update(con);
	        }
	        catch (Exception e) {
	        	e.printStackTrace();
	        	context.logInfo("Exception from create interface: "+e.getMessage());
	        	throw new WFException("Exception from create interface: "+e.getMessage());
	        }    		
    }

    /** @return String The primarykey field.
     **/
    public String getPrimaryKey(){
    	// Always returns an empty string.
    	return "";
    }
    
    /**
     * Element id that scopes every lookup and new row; it must be set before parseConf.
     */
    public void setParam0(int NE_ID){
		iNE_ID = NE_ID;
    }
    /**
     * Slot filter; the default -1 loads all slots.
     */
    public void setParam1(int SlotRequested){
    	this.iSlotRequested = SlotRequested;
    }
    

    /**
     * Finds or creates the sub-interface named parent name, a dot and the number, e.g. ge-1/0/2
     * and 100 give ge-1/0/2.100. An existing one is only re-marked Reserved; a new one copies
     * element component, type, encapsulation, bandwidth and parent termination point from
     * parent[0], which must hold an interface.
     */
    private void createSubInterface(Connection con, String interfaceName, int sub, Interface [] parent) throws SQLException
    {
        String sub_if_name = interfaceName +"."+sub;
        Interface[] sub_if = Interface.findByNe_id(con,""+ iNE_ID, "name = '"+quoteLiteral(sub_if_name)+"'");
        if(sub_if != null) {
        	this.setUsagestate(sub_if[0], "Reserved",con);
        	sub_if[0].update(con);
        } else {                                                            	
            sub_if = new Interface[1];
            sub_if[0] = new Interface();
            sub_if[0].setName(sub_if_name);
            sub_if[0].setNe_id(""+ iNE_ID);
            sub_if[0].setEc_id(parent[0].getEc_id());
            sub_if[0].setType(parent[0].getType());
            sub_if[0].setEncapsulation(parent[0].getEncapsulation());
            sub_if[0].setParentif(parent[0].getTerminationpointid());
            sub_if[0].setBandwidth(parent[0].getBandwidth());
            this.setUsagestate(sub_if[0], "Reserved",con);
            sub_if[0].setActivationstate("Ready");
            context.logDebug2("Create subinterface: " + sub_if_name);
            // The number is stored as VLAN id for Ethernet parents and as DLCI for Serial ones,
            // with the type compared ignoring case; other types store neither.
            if (parent[0].getType().equalsIgnoreCase("ETHERNET"))
            	sub_if[0].setVlanid( Integer.toString(sub));
            if (parent[0].getType().equalsIgnoreCase("SERIAL"))
            	sub_if[0].setDlci( Integer.toString(sub));
            sub_if[0].store(con);  // Insert a new Interface in the inventory.
       }
    }
    /**
     * Sets the usage state on the object only, so the caller must store or update it afterwards.
     */
    private void setUsagestate(Interface iface, String state, Connection con) throws SQLException {
        context.logDebug ("Checking if interface "+iface.getName()+" usagestate is ASBRLink.");
        // an ASBR link keeps its usage state
        if((iface.getUsagestate() !=null) && (iface.getUsagestate().equalsIgnoreCase(ASBRLINK_STATE)))
            return;
        iface.setUsagestate(state);
        return;
    }

    /**
     * Doubles every single quote so a name can sit inside the single-quoted literals of the SQL
     * filters above, e.g. a'b becomes a''b; null stays null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
