/*
 * Pairs one QoS profile record with its policy mappings and inbound and outbound bandwidth. store
 * writes the profile and then each mapping whose primary key has not yet been written, and
 * toString renders the same data for logging.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_PolicyMapping;
import com.hp.ov.activator.vpn.inventory.Sh_QoSProfile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class QoSProfileData {

	public Sh_QoSProfile profile;
	public Vector<Sh_PolicyMapping> policy_mappings;
	public long bandwidth_in;
	public long bandwidth_out;
	
	/**
	 * profile must be set before this is called, while policy_mappings may be null, in which case
	 * only the profile section is printed.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("QoS Profile" + profile.getQosprofilename() + "\n");
		sb.append("=============================\n");
		sb.append(profile.toString());
		sb.append("\n=============================");
		if(policy_mappings != null)
		{
			sb.append("\npolicy_mappings for the QoS Profile" + profile.getQosprofilename());
			sb.append("\n=============================");
			for (Sh_PolicyMapping sh_PolicyMapping : policy_mappings) {
				sb.append("\n");
				sb.append(sh_PolicyMapping.toString());
			}
			sb.append("\n=============================\n");
		}
		
		return sb.toString();
		
	}
	
	/**
	 * The profile is stored first and the mappings after it, in vector order. With mapping keys A,
	 * B, A, only the first A and B are stored. Any SQLException stops the loop and propagates, so
	 * later mappings are not written.
	 */
	public void store(Connection con) throws SQLException
	{
		profile.store(con);
		if(policy_mappings !=null)
		{
			// skip mappings whose primary key was already stored
			Vector storedKeys = new Vector();
			for(Sh_PolicyMapping p: policy_mappings)
			{
				String key = p.getPrimaryKey();
				UploadLogModule.logDebug2("Storing policymap " + p.toString(), UploadLogModule.ANALYSE);
				
				if(!storedKeys.contains(key))
				{
					p.store(con);
					storedKeys.add(key);
				}
			}
		}
	}
	
}
