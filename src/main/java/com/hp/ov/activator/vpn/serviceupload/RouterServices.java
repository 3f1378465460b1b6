/*
 * Collects what is found on one router: its hostname, neID and networkid strings, Layer3 and
 * Layer2 services, VRF objects keyed by String, QoS data, multicast sites and profiles, and route
 * maps. The constructor creates every collection empty, so callers can add to them without null
 * checks.
 */
package com.hp.ov.activator.vpn.serviceupload;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class RouterServices {
    public String hostname = "";
    public String neID = "";
    public String networkid = "";
    
    public Vector<L3Service> L3Services = null;
    public Vector<L2Service> L2Services = null;
    public HashMap<String,VRFObject> VRFObjects = null;
    public QoS QoSData = null;
    public Vector<MulticastSite> MulticastSites = null;
    public Vector<MulticastProfile> MulticastProfiles = null;
    
    /**
     * Raw Hashtable, so key and value types are not checked at compile time; like any Hashtable it
     * rejects null keys and values.
     */
    public Hashtable route_maps= new Hashtable();
    
    public RouterServices() {
        L3Services = new Vector<L3Service>();
        L2Services = new Vector<L2Service>();
        VRFObjects = new HashMap<String,VRFObject>();
        QoSData = new QoS();
        MulticastSites = new Vector<MulticastSite>();
        MulticastProfiles = new Vector<MulticastProfile>();
    }
    
}
