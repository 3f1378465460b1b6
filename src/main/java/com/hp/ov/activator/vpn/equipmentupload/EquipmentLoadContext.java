/*
 * Supplies the workflow context for the standalone equipment upload, where no workflow engine
 * runs. Its logging methods write to UploadLogModule under the part name EquipmentLoad, and every
 * other WFContext method has an empty body or returns null, zero or false. The only state that
 * changes behaviour is the verbose flag. logDebug, logDebug2, logError and logInfo write only
 * while it is true, whereas logWarning, logError2 and logInfo2 always write. The flag starts
 * false, so call setVerbose before the upload begins if the gated messages are wanted.
 * CiscoConfFileParser reports per-file progress through logInfo2 and a failed directory listing
 * through logError2, so those lines appear in every run.
 */
package com.hp.ov.activator.vpn.equipmentupload;

import com.hp.ov.activator.mwfm.InternalWFManager;
import com.hp.ov.activator.mwfm.component.AuditRecord;
import com.hp.ov.activator.mwfm.component.Validator;
import com.hp.ov.activator.mwfm.component.WFAuditException;
import com.hp.ov.activator.mwfm.component.WFBlobRetriveException;
import com.hp.ov.activator.mwfm.component.WFBlobWriteException;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFConnectivityException;
import com.hp.ov.activator.mwfm.component.WFContext;
import com.hp.ov.activator.mwfm.component.WFDBException;
import com.hp.ov.activator.mwfm.component.WFInvalidAttributeTypeException;
import com.hp.ov.activator.mwfm.component.WFInvalidRoleException;
import com.hp.ov.activator.mwfm.component.WFJobNotStartedException;
import com.hp.ov.activator.mwfm.component.WFMaxWorkListLengthException;
import com.hp.ov.activator.mwfm.component.WFNoSuchAttributeException;
import com.hp.ov.activator.mwfm.component.WFNotAuthorizedException;
import com.hp.ov.activator.mwfm.component.WFRetryException;
import com.hp.ov.activator.mwfm.component.WFUniqueWorkflowException;
import com.hp.ov.activator.mwfm.component.WFWorkflowException;
import com.hp.ov.activator.mwfm.engine.module.WorkflowManagerModule;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;
import com.hp.ov.activator.util.DatabaseMessagesDescriptor;
import com.hp.ov.activator.util.WFDBSequenceException;
import com.hp.ov.activator.vpn.serviceupload.UploadLogModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Workflow context used by the equipment upload tool. Only logging
 * is implemented, all other operations do nothing.
 */
public class EquipmentLoadContext implements WFContext {
	UploadLogModule logModule=null;
	/**
	 * Gates four of the seven log methods. It is public and can also be changed through
	 * setVerbose, so either route affects the same messages.
	 */
	public boolean verbose=false;
	/**
	 * Static, so every instance tags its entries with the same part name; changing it changes the
	 * label for all contexts at once.
	 */
	static String log_part_name="EquipmentLoad";

	public void setLogModule()
	{
	}
	@Override
	public void changeDefaultRole(String roleName)
			throws WFInvalidRoleException {

	}

	@Override
	public void changeKillRole(String roleName)
			throws WFInvalidRoleException {

	}

	@Override
	public void changeStartRole(String roleName)
			throws WFInvalidRoleException {

	}

	@Override
	public void changeTraceRole(String roleName)
			throws WFInvalidRoleException {

	}

	/**
	 * Always false, so any caller that checks a role before acting sees the role as not granted.
	 */
	@Override
	public boolean checkRole(String roleName) {
		return false;
	}

	/**
	 * Returns null instead of throwing WFNoSuchAttributeException, so a caller cannot tell a
	 * missing attribute from one that holds null.
	 */
	@Override
	public Object getAttribute(String name)
			throws WFNoSuchAttributeException {
		return null;
	}

	@Override
	public Object getAttributeAndValidate(String name, Class c)
			throws WFNoSuchAttributeException,
			WFInvalidAttributeTypeException {
		return null;
	}

	/**
	 * Null rather than an empty array, so a caller that loops over the names without a null check
	 * gets a NullPointerException.
	 */
	@Override
	public String[] getAttributeNames() {
		return null;
	}

	@Override
	public String getAttributeType(String name)
			throws WFNoSuchAttributeException {
		return null;
	}

	@Override
	public String getCurrentNode() {
		return null;
	}

	/**
	 * Zero stands for every job, since no job exists when the tool runs from the command line.
	 */
	@Override
	public long getJobId() {
		return 0;
	}

	@Override
	public WorkflowManagerModule getModule(String name) {
		return null;
	}

	@Override
	public String getMwfmEtc() {
		return null;
	}

	@Override
	public String getMwfmVar() {
		return null;
	}

	/**
	 * False, so callers treat this context as non-persistent.
	 */
	@Override
	public boolean getPersistence() {
		return false;
	}

	@Override
	public InternalWFManager getRemoteInterface() {
		return null;
	}

	@Override
	public String getSubStep() {
		return null;
	}

	@Override
	public WorkflowDefinition getWorkflowDefinition() {
		return null;
	}

	@Override
	public String getWorkflowDescription() {
		return null;
	}

	@Override
	public String getWorkflowName() {
		return null;
	}

	/**
	 * Skipped unless verbose is true, so debug output costs nothing in a normal run.
	 */
	@Override
	public void logDebug(String logtext) {
		if(verbose)
			UploadLogModule.logEntry(UploadLogModule.DEBUG, logtext , log_part_name);

	}

	@Override
	public void logDebug2(String logtext) {
		if(verbose)
			UploadLogModule.logEntry(UploadLogModule.DEBUG2, logtext , log_part_name);

	}

	/**
	 * Unlike logError2, this drops the message when verbose is false. Use logError2 for errors
	 * that must always reach the log.
	 */
	@Override
	public void logError(String logtext) {
		if(verbose)
			UploadLogModule.logEntry(UploadLogModule.ERROR, logtext , log_part_name);

	}

	/**
	 * Gated by verbose, in contrast to logInfo2 which always writes at the same INFORMATIVE level.
	 */
	@Override
	public void logInfo(String logtext) {
		if(verbose)
			UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, logtext , log_part_name);

	}

	/**
	 * Never gated: warnings are written whether or not verbose is set.
	 */
	@Override
	public void logWarning(String logtext) {
		UploadLogModule.logEntry(UploadLogModule.WARNING, logtext , log_part_name);

	}

	@Override
	public void executeMacro(String macroName, ArrayList<Object> args,
			ArrayList<String> remap) throws WFNotAuthorizedException,
			WFConfigException, WFMaxWorkListLengthException,
			WFWorkflowException, WFConnectivityException, WFDBException,
			WFJobNotStartedException, WFInvalidAttributeTypeException,
			WFUniqueWorkflowException, WFNoSuchAttributeException {

	}

	@Override
	public void putMessage(String address, String sourceHost,
			String message) throws WFRetryException, WFDBException {

	}

	@Override
	public void putMessage(String address, String sourceHost,
			String message, String hostName, String infoString, String param)
			throws WFRetryException, WFDBException {

	}

	/**
	 * The value is discarded, so a later getAttribute for the same name still returns null.
	 */
	@Override
	public void setAttribute(String name, Object value)
			throws WFNoSuchAttributeException {

	}

	@Override
	public void setSubStep(String substep) {

	}

	/**
	 * Returns at once without waiting, so retry loops that sleep between attempts run without
	 * delay.
	 */
	@Override
	public void sleep(long millisecs) {

	}

	@Override
	public void sleep(long millisecs, boolean faultTolerant) {

	}

	/**
	 * Reports the flag that gates logDebug, logDebug2, logError and logInfo.
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * Takes effect for the next log call, so it must run before the upload starts for the gated
	 * messages to appear.
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Always writes at ERROR level. parseFiles uses it when listing the configuration directory
	 * throws IOException, just before it returns false.
	 */
	@Override
	public void logError2(String logtext) {
		UploadLogModule.logEntry(UploadLogModule.ERROR, logtext , log_part_name);
	}

	/**
	 * Always writes at INFORMATIVE level. parseFiles uses it for the start and end of each file
	 * and for the interface count of each network element.
	 */
	@Override
	public void logInfo2(String logtext) {
		UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, logtext , log_part_name);
	}

	@Override
	public boolean getAskForSyncModule() {
		return false;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public boolean isFailover() {
		return false;
	}

	@Override
	public void setAskForSyncModule(boolean askForSyncModule) {
	}

	/**
	 * False and nothing is stored, so callers see every audit write as not done.
	 */
	@Override
	public boolean writeAuditRecord(AuditRecord auditRecord)
			throws WFRetryException, WFAuditException, WFDBException {
		return false;
	}

	@Override
	public boolean isFirstTime() {
		return false;
	}

	@Override
	public void deleteMessage(long messageId) throws WFConnectivityException, WFDBException {
		
	}

	@Override
	public Vector<byte[]> readDataFromDb(long jobid, long messageId, int sequence, String moduleName, boolean persist)
			throws WFConnectivityException, WFDBException,
			WFBlobRetriveException {
		return null;
	}

	/**
	 * Stores nothing and returns 0 as the identifier, so readDataFromDb returns null for any
	 * identifiers passed to it.
	 */
	@Override
	public long writeDataToDb(long jobid, long messageId, byte[] data, String moduleName,
			String hostIdentifier, long priority, String moduleName1) throws WFConnectivityException, WFDBException,
			WFDBSequenceException, WFBlobWriteException {
		return 0;
	}

	@Override
	public void deleteDatabaseMessage(long messageId) throws WFConnectivityException,
			WFDBException {
		
	}

	@Override
	public DatabaseMessagesDescriptor[] getDBMsgByIdentifier(String identifier, String moduleName)
			throws WFConnectivityException, WFDBException,
			ClassNotFoundException, IOException {
		return null;
	}

	@Override
	public DatabaseMessagesDescriptor[] getDBMsgByIdentifier(String identifier,
			long jobId, int sequence) throws WFConnectivityException, WFDBException {
		return null;
	}

	@Override
	public DatabaseMessagesDescriptor getDBMsgByMessageId(long messageId, String moduleName)
			throws WFConnectivityException, WFDBException,
			ClassNotFoundException, IOException {
		return null;
	}

	@Override
	public DatabaseMessagesDescriptor getDBMsgByMessageId(long messageId, long jobId,
			int sequence) throws WFConnectivityException, WFDBException {
		return null;
	}

	@Override
	public long writeDataToDb(DatabaseMessagesDescriptor descriptor, long jobId)
			throws WFConnectivityException, WFDBException,
			WFDBSequenceException, IOException {
		return 0;
	}

	/**
	 * Reports zero deleted rows because this context keeps no messages. The same holds for the
	 * other deleteDBMsgBy methods.
	 */
	@Override
	public int deleteDBMsgByHostName(String hostName)
			throws WFConnectivityException, WFDBException {
		return 0;
	}

	@Override
	public int deleteDBMsgByIdentifier(String identifier)
			throws WFConnectivityException, WFDBException {
		return 0;
	}

	@Override
	public int deleteDBMsgByJobId(long jobId) throws WFConnectivityException,
			WFDBException {
		return 0;
	}

	@Override
	public int deleteDBMsgByModuleName(String moduleName)
			throws WFConnectivityException, WFDBException {
		return 0;
	}

	@Override
	public int deleteDBMsgByMsgId(long messageId) throws WFConnectivityException,
			WFDBException {
		return 0;
	}

	/**
	 * Null rather than an empty array, like the other getDBMsgBy lookups; callers must check for
	 * null before reading elements.
	 */
	@Override
	public DatabaseMessagesDescriptor[] getDBMsgByHostName(String hostName,
			String moduleName) throws WFConnectivityException, WFDBException,
			ClassNotFoundException, IOException {
		return null;
	}

	@Override
	public DatabaseMessagesDescriptor[] getDBMsgByHostNameAndModName(
			String hostName, String moduleName, String identifier)
			throws WFConnectivityException, WFDBException,
			ClassNotFoundException, IOException {
		return null;
	}

	@Override
	public DatabaseMessagesDescriptor[] getDBMsgByIdentifierAndModName(
			String identifier, String moduleName, String hostName)
			throws WFConnectivityException, WFDBException,
			ClassNotFoundException, IOException {
		return null;
	}

	@Override
	public DatabaseMessagesDescriptor[] getDBMsgByJobId(long jobId, String moduleName)
			throws WFConnectivityException, WFDBException,
			ClassNotFoundException, IOException {
		return null;
	}

	@Override
	public DatabaseMessagesDescriptor[] getDBMsgByModuleName(String moduleName,
			String hostName) throws WFConnectivityException, WFDBException,
			ClassNotFoundException, IOException {
		return null;
	}

	/**
	 * Returns without showing anything or setting attributes. The same is true of every
	 * requestUserInteraction overload below, so any values a caller expects from the user stay
	 * unset.
	 */
	@Override
	public void requestUserInteraction(String[] attributeNames, String title,
			Validator validator) throws WFNoSuchAttributeException,
			WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String title,
			Validator validator, String role) throws WFNoSuchAttributeException,
			WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String title, Validator validator) throws WFNoSuchAttributeException,
			WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			boolean[] readOnly, HashMap options, String title, Validator validator)
			throws WFNoSuchAttributeException, WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			boolean[] readOnly, HashMap options, String title, Validator validator, long timeout)
			throws WFNoSuchAttributeException, WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String[] descriptions, boolean[] readOnly, boolean[] mandatory, HashMap options,
			String title, Validator validator, long timeout, String role)
			throws WFNoSuchAttributeException, WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String[] descriptions, boolean[] readOnly, boolean[] mandatory, HashMap options,
			String title, Validator validator, long timeout, String role, boolean notify,
			String header) throws WFNoSuchAttributeException,
			WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String[] descriptions, String title, String subtitle, String[] types,
			String[] defaults, String[] groups, boolean[] readOnly, boolean[] mandatory,
			HashMap options, String role, String[] buttons, String[] actions,
			Validator validator, String header, String footer, String help, long timeout,
			boolean modal, int priority, String group, String text)
			throws WFNoSuchAttributeException, WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String[] descriptions, boolean[] readOnly, boolean[] mandatory, HashMap options,
			String title, Validator validator, long timeout, String role, String header,
			String footer, String[] types, String subtitle, String help,
			String[] defaults, String[] groups, String text, String[] buttons,
			String[] actions, String group, int priority, boolean modal)
			throws WFNoSuchAttributeException, WFInvalidAttributeTypeException {
		
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String[] descriptions, String title, String subtitle, String[] types,
			String[] defaults, String[] groups, boolean[] readOnly, boolean[] mandatory,
			HashMap options, String role, String[] buttons, String[] actions,
			Validator validator, String header, String footer, String help, long timeout,
			int priority, String group, String text)
			throws WFNoSuchAttributeException, WFInvalidAttributeTypeException {
		
	}

	/**
	 * Null, like the other workflow identity getters that follow, because no service or order
	 * stands behind the upload.
	 */
	@Override
	public String getServiceId() {
		return null;
	}

	@Override
	public String getWorkflowOrderId() {
		return null;
	}

	@Override
	public String getWorkflowState() {
		return null;
	}

	@Override
	public String getWorkflowType() {
		return null;
	}

	@Override
	public String getSendCasePacketUsername() {
		return null;
	}

	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String[] descriptions, boolean[] readOnly, boolean[] mandatory, HashMap options,
			String title, Validator validator, long timeout, String role, boolean notify,
			String header, String footer, String[] types, String subtitle,
			String help, String[] defaults, String[] groups, String text,
			String[] buttons, String[] actions, String group, int priority,
			boolean modal) throws WFNoSuchAttributeException,
			WFInvalidAttributeTypeException {
		
	}

	/**
	 * Even with blocking set, returns at once without waiting for any user response.
	 */
	@Override
	public void requestUserInteraction(String[] attributeNames, String[] labels,
			String[] descriptions, boolean[] readOnly, boolean[] mandatory, HashMap options,
			String title, Validator validator, long timeout, String role, boolean notify,
			String header, String footer, String[] types, String subtitle,
			String help, String[] defaults, String[] groups, String text,
			String[] buttons, String[] actions, String group, int priority,
			boolean modal, boolean blocking) throws WFNoSuchAttributeException,
			WFInvalidAttributeTypeException {
		
	}

}
