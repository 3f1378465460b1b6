/*
 * Writes the upload summary report: for customers, Layer3 flow points, Layer3 VPNs (all,
 * Hub-and-Spoke and Full-Mesh), sites and site attachments it asks the inventory class for the
 * number of rows carrying each of the markers NEW, EXISTS and ERROR. Each count goes to a "label,
 * count" line in the csv file and, as "label: count", to the upload log under the "report" tag.
 * The one static method shares its writer and connection through static fields, so each call
 * overwrites what the last call left there.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_Customer;
import com.hp.ov.activator.vpn.inventory.Sh_L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L3FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_L3VPN;
import com.hp.ov.activator.vpn.inventory.Sh_Site;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Creates a Report file in csv formatting
 * Report includes new/existing/error : customers,flowpoints,vpns,sites,accessflows
 */

public class Report {
    /**
     * Writer for the report file; being static, each call replaces the writer of the previous
     * call, and the finally block closes whichever writer is current.
     */
    static BufferedWriter out=null;
    /**
     * Copy of the caller's connection used for every count query; this class never closes it, so
     * the caller still owns it.
     */
    static Connection con=null;
    
    /**
     * Writes one "label, count" line per marker for each inventory type and logs the same count.
     * The file is created or truncated before any query runs. On SQLException or IOException the
     * trace is printed, the lines written so far are kept and the method returns normally, so the
     * caller cannot tell a partial report from a full one.
     */
    public static void report(Connection conn,String infile) {
        try{
            con=conn;
            
            // Three counters let the grouped blocks below fetch the new, existing and error counts
            // before writing any of them; the one-at-a-time blocks reuse only the first.
            int metaObjectCounter=0;
            int metaObjectCounter2=0;
            int metaObjectCounter3=0;
            File r = new File(infile);
            // Creates any missing parent directories so a path under a fresh output folder can be
            // opened; a bare name such as report.csv resolves against the working directory. A
            // null infile throws NullPointerException from the File constructor, which neither
            // catch clause handles.
            r.getAbsoluteFile().getParentFile().mkdirs();
            // FileWriter truncates an existing file of the same name.
            out = new BufferedWriter(new FileWriter(r));
            
            
            // Customer, flow point and plain VPN counts are handled one at a time: query, file
            // line, log line. If 3 customers carry NEW, the file gets "Number of new customers, 3"
            // and the log "Number of new customers: 3"; a failure later on still leaves these
            // lines in the file.
            metaObjectCounter = Sh_Customer.findByMarkerCount(con,"NEW");
            String s= "Number of new customers: " +metaObjectCounter;
            out.append("Number of new customers, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            metaObjectCounter = Sh_Customer.findByMarkerCount(con,"EXISTS");
            s= "Number of existing customers: " +metaObjectCounter;
            out.append("Number of existing customers, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            metaObjectCounter = Sh_Customer.findByMarkerCount(con,"ERROR");
            s= "Number of error customers: " +metaObjectCounter;
            out.append("Number of error customers, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            
            metaObjectCounter = Sh_L3FlowPoint.findByMarkerCount(con,"NEW");
            s= "Number of new Layer3 FlowPoints: " +metaObjectCounter;
            out.append("Number of new Layer3 FlowPoints, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            metaObjectCounter = Sh_L3FlowPoint.findByMarkerCount(con,"EXISTS");
            s= "Number of existing Layer3 FlowPoints: " +metaObjectCounter;
            out.append("Number of existing Layer3 FlowPoints, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            metaObjectCounter = Sh_L3FlowPoint.findByMarkerCount(con,"ERROR");
            s= "Number of error Layer3 FlowPoints: " +metaObjectCounter;
            out.append("Number of error Layer3 FlowPoints, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            
            metaObjectCounter = Sh_L3VPN.findByMarkerCount(con,"NEW");
            s= "Number of new Layer3 VPNs: " +metaObjectCounter;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of new Layer3 VPNs, "+metaObjectCounter +"\n");
            metaObjectCounter = Sh_L3VPN.findByMarkerCount(con,"EXISTS");
            s= "Number of existing Layer3 VPNs: " +metaObjectCounter;
            out.append("Number of existing Layer3 VPNs, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            metaObjectCounter = Sh_L3VPN.findByMarkerCount(con,"ERROR");
            s= "Number of error Layer3 VPNs: " +metaObjectCounter;
            out.append("Number of error Layer3 VPNs, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            
            // The third argument is an SQL condition text on sh_VPN.vpntopologytype passed to the
            // three-argument overload. All three queries run before any line of this block is
            // written, so an SQLException in the third query drops all three lines of the group.
            metaObjectCounter = Sh_L3VPN.findByMarkerCount(con,"NEW","sh_VPN.vpntopologytype = 'Hub-and-Spoke'");
            metaObjectCounter2 = Sh_L3VPN.findByMarkerCount(con,"EXISTS","sh_VPN.vpntopologytype = 'Hub-and-Spoke'");
            metaObjectCounter3 = Sh_L3VPN.findByMarkerCount(con,"ERROR","sh_VPN.vpntopologytype = 'Hub-and-Spoke'");
            s= "Number of new Hub and Spoke Layer3 VPNs: " +metaObjectCounter;
            out.append("Number of new Hub and Spoke Layer3 VPNs, "+metaObjectCounter +"\n");
            UploadLogModule.logInfo(s, "report");
            s= "Number of existing Hub and Spoke Layer3 VPNs: " +metaObjectCounter2;
            out.append("Number of existing Hub and Spoke Layer3 VPNs, "+metaObjectCounter2 +"\n");
            UploadLogModule.logInfo(s, "report");
            s= "Number of error Hub and Spoke Layer3 VPNs: " +metaObjectCounter3;
            out.append("Number of error Hub and Spoke Layer3 VPNs, "+metaObjectCounter3 +"\n");
            UploadLogModule.logInfo(s, "report");
            
            
            // Same grouped pattern for the Full-Mesh value; here the log line comes before the
            // file line, which leaves the file content unchanged.
            metaObjectCounter = Sh_L3VPN.findByMarkerCount(con,"NEW","sh_VPN.vpntopologytype = 'Full-Mesh'");
            metaObjectCounter2 = Sh_L3VPN.findByMarkerCount(con,"EXISTS","sh_VPN.vpntopologytype = 'Full-Mesh'");
            metaObjectCounter3 = Sh_L3VPN.findByMarkerCount(con,"ERROR","sh_VPN.vpntopologytype = 'Full-Mesh'");
            s= "Number of new Full mesh Layer3 VPNs: " +metaObjectCounter;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of new Full mesh Layer3 VPNs, "+metaObjectCounter +"\n");
            s= "Number of existing Full mesh Layer3 VPNs: " +metaObjectCounter2;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of existing Full mesh Layer3 VPNs, "+metaObjectCounter2 +"\n");
            s= "Number of error Full mesh Layer3 VPNs: " +metaObjectCounter3;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of error Full mesh Layer3 VPNs, "+metaObjectCounter3 +"\n");
            
            // Sites and site attachments also fetch all three counts first; their log text uses a
            // "  :" separator while the file lines keep the "label, count" form.
            metaObjectCounter = Sh_Site.findByMarkerCount(con,"NEW");
            metaObjectCounter2 = Sh_Site.findByMarkerCount(con,"EXISTS");
            metaObjectCounter3 = Sh_Site.findByMarkerCount(con,"ERROR");
            s= "Number of new Layer3 Sites  :" +metaObjectCounter;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of new Layer3 Sites, "+metaObjectCounter +"\n");
            
            s= "Number of existing Layer3 Sites  :" +metaObjectCounter2;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of existing Layer3 Sites, "+metaObjectCounter2 +"\n");
            s= "Number of error Layer3 Sites  :" +metaObjectCounter3;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of error Layer3 Sites, "+metaObjectCounter3 +"\n");
            
            metaObjectCounter = Sh_L3AccessFlow.findByMarkerCount(con,"NEW");
            metaObjectCounter2 = Sh_L3AccessFlow.findByMarkerCount(con,"EXISTS");
            metaObjectCounter3 = Sh_L3AccessFlow.findByMarkerCount(con,"ERROR");
            s= "Number of new Layer3 site attachments  :" +metaObjectCounter;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of new Layer3 site attachments, "+metaObjectCounter +"\n");
            s= "Number of existing Layer3 site attachments  :" +metaObjectCounter2;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of existing Layer3 site attachments, "+metaObjectCounter2 +"\n");
            s= "Number of error Layer3 site attachments  :" +metaObjectCounter3;
            UploadLogModule.logInfo(s, "report");
            out.append("Number of error Layer3 site attachments, "+metaObjectCounter3 +"\n");
            
            
        } catch (SQLException e){
            
            // SQL and IO exceptions end the report early but are not rethrown, so the driver still
            // logs Report Done and times the phase.
            e.printStackTrace();
        } catch (IOException e){
            
            e.printStackTrace();
        } finally {
            // Close flushes the buffered lines, also after a failed query or write.
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }
    
}
