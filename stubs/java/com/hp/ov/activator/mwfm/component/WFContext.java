// Stand-in for the workflow engine's job context interface: only the methods that
// EquipmentLoadContext implements.
package com.hp.ov.activator.mwfm.component;

import com.hp.ov.activator.mwfm.InternalWFManager;
import com.hp.ov.activator.mwfm.engine.module.WorkflowManagerModule;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;
import com.hp.ov.activator.util.DatabaseMessagesDescriptor;
import com.hp.ov.activator.util.WFDBSequenceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The context a workflow step runs in: attributes, roles, logging, messages and user interaction.
 */
public interface WFContext {

	void changeDefaultRole(String roleName) throws WFInvalidRoleException;

	void changeKillRole(String roleName) throws WFInvalidRoleException;

	void changeStartRole(String roleName) throws WFInvalidRoleException;

	void changeTraceRole(String roleName) throws WFInvalidRoleException;

	boolean checkRole(String roleName);

	Object getAttribute(String name) throws WFNoSuchAttributeException;

	Object getAttributeAndValidate(String name, Class c) throws WFNoSuchAttributeException,
				WFInvalidAttributeTypeException;

	String[] getAttributeNames();

	String getAttributeType(String name) throws WFNoSuchAttributeException;

	String getCurrentNode();

	long getJobId();

	WorkflowManagerModule getModule(String name);

	String getMwfmEtc();

	String getMwfmVar();

	boolean getPersistence();

	InternalWFManager getRemoteInterface();

	String getSubStep();

	WorkflowDefinition getWorkflowDefinition();

	String getWorkflowDescription();

	String getWorkflowName();

	void logDebug(String logtext);

	void logDebug2(String logtext);

	void logError(String logtext);

	void logInfo(String logtext);

	void logWarning(String logtext);

	void executeMacro(String macroName, ArrayList<Object> args, ArrayList<String> remap) throws
				WFNotAuthorizedException, WFConfigException, WFMaxWorkListLengthException, WFWorkflowException,
				WFConnectivityException, WFDBException, WFJobNotStartedException, WFInvalidAttributeTypeException,
				WFUniqueWorkflowException, WFNoSuchAttributeException;

	void putMessage(String address, String sourceHost, String message) throws WFRetryException,
				WFDBException;

	void putMessage(String address, String sourceHost, String message, String hostName, String infoString,
				String param) throws WFRetryException, WFDBException;

	void setAttribute(String name, Object value) throws WFNoSuchAttributeException;

	void setSubStep(String substep);

	void sleep(long millisecs);

	void sleep(long millisecs, boolean faultTolerant);

	void logError2(String logtext);

	void logInfo2(String logtext);

	boolean getAskForSyncModule();

	int getPriority();

	boolean isFailover();

	void setAskForSyncModule(boolean askForSyncModule);

	boolean writeAuditRecord(AuditRecord auditRecord) throws WFRetryException, WFAuditException,
				WFDBException;

	boolean isFirstTime();

	void deleteMessage(long messageId) throws WFConnectivityException, WFDBException;

	Vector<byte[]> readDataFromDb(long jobid, long messageId, int sequence, String moduleName, boolean
				persist) throws WFConnectivityException, WFDBException, WFBlobRetriveException;

	long writeDataToDb(long jobid, long messageId, byte[] data, String moduleName, String hostIdentifier,
				long priority, String moduleName1) throws WFConnectivityException, WFDBException,
				WFDBSequenceException, WFBlobWriteException;

	void deleteDatabaseMessage(long messageId) throws WFConnectivityException, WFDBException;

	DatabaseMessagesDescriptor[] getDBMsgByIdentifier(String identifier, String moduleName) throws
				WFConnectivityException, WFDBException, ClassNotFoundException, IOException;

	DatabaseMessagesDescriptor[] getDBMsgByIdentifier(String identifier, long jobId, int sequence) throws
				WFConnectivityException, WFDBException;

	DatabaseMessagesDescriptor getDBMsgByMessageId(long messageId, String moduleName) throws
				WFConnectivityException, WFDBException, ClassNotFoundException, IOException;

	DatabaseMessagesDescriptor getDBMsgByMessageId(long messageId, long jobId, int sequence) throws
				WFConnectivityException, WFDBException;

	long writeDataToDb(DatabaseMessagesDescriptor descriptor, long jobId) throws WFConnectivityException,
				WFDBException, WFDBSequenceException, IOException;

	int deleteDBMsgByHostName(String hostName) throws WFConnectivityException, WFDBException;

	int deleteDBMsgByIdentifier(String identifier) throws WFConnectivityException, WFDBException;

	int deleteDBMsgByJobId(long jobId) throws WFConnectivityException, WFDBException;

	int deleteDBMsgByModuleName(String moduleName) throws WFConnectivityException, WFDBException;

	int deleteDBMsgByMsgId(long messageId) throws WFConnectivityException, WFDBException;

	DatabaseMessagesDescriptor[] getDBMsgByHostName(String hostName, String moduleName) throws
				WFConnectivityException, WFDBException, ClassNotFoundException, IOException;

	DatabaseMessagesDescriptor[] getDBMsgByHostNameAndModName(String hostName, String moduleName, String
				identifier) throws WFConnectivityException, WFDBException, ClassNotFoundException, IOException;

	DatabaseMessagesDescriptor[] getDBMsgByIdentifierAndModName(String identifier, String moduleName, String
				hostName) throws WFConnectivityException, WFDBException, ClassNotFoundException, IOException;

	DatabaseMessagesDescriptor[] getDBMsgByJobId(long jobId, String moduleName) throws
				WFConnectivityException, WFDBException, ClassNotFoundException, IOException;

	DatabaseMessagesDescriptor[] getDBMsgByModuleName(String moduleName, String hostName) throws
				WFConnectivityException, WFDBException, ClassNotFoundException, IOException;

	void requestUserInteraction(String[] attributeNames, String title, Validator validator) throws
				WFNoSuchAttributeException, WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String title, Validator validator, String role)
				throws WFNoSuchAttributeException, WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, String title, Validator validator)
				throws WFNoSuchAttributeException, WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, boolean[] readOnly, HashMap
				options, String title, Validator validator) throws WFNoSuchAttributeException,
				WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, boolean[] readOnly, HashMap
				options, String title, Validator validator, long timeout) throws WFNoSuchAttributeException,
				WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, String[] descriptions, boolean[]
				readOnly, boolean[] mandatory, HashMap options, String title, Validator validator, long timeout,
				String role) throws WFNoSuchAttributeException, WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, String[] descriptions, boolean[]
				readOnly, boolean[] mandatory, HashMap options, String title, Validator validator, long timeout,
				String role, boolean notify, String header) throws WFNoSuchAttributeException,
				WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, String[] descriptions, String
				title, String subtitle, String[] types, String[] defaults, String[] groups, boolean[] readOnly,
				boolean[] mandatory, HashMap options, String role, String[] buttons, String[] actions, Validator
				validator, String header, String footer, String help, long timeout, boolean modal, int priority,
				String group, String text) throws WFNoSuchAttributeException, WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, String[] descriptions, boolean[]
				readOnly, boolean[] mandatory, HashMap options, String title, Validator validator, long timeout,
				String role, String header, String footer, String[] types, String subtitle, String help, String[]
				defaults, String[] groups, String text, String[] buttons, String[] actions, String group, int
				priority, boolean modal) throws WFNoSuchAttributeException, WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, String[] descriptions, String
				title, String subtitle, String[] types, String[] defaults, String[] groups, boolean[] readOnly,
				boolean[] mandatory, HashMap options, String role, String[] buttons, String[] actions, Validator
				validator, String header, String footer, String help, long timeout, int priority, String group,
				String text) throws WFNoSuchAttributeException, WFInvalidAttributeTypeException;

	String getServiceId();

	String getWorkflowOrderId();

	String getWorkflowState();

	String getWorkflowType();

	String getSendCasePacketUsername();

	void requestUserInteraction(String[] attributeNames, String[] labels, String[] descriptions, boolean[]
				readOnly, boolean[] mandatory, HashMap options, String title, Validator validator, long timeout,
				String role, boolean notify, String header, String footer, String[] types, String subtitle, String
				help, String[] defaults, String[] groups, String text, String[] buttons, String[] actions, String
				group, int priority, boolean modal) throws WFNoSuchAttributeException,
				WFInvalidAttributeTypeException;

	void requestUserInteraction(String[] attributeNames, String[] labels, String[] descriptions, boolean[]
				readOnly, boolean[] mandatory, HashMap options, String title, Validator validator, long timeout,
				String role, boolean notify, String header, String footer, String[] types, String subtitle, String
				help, String[] defaults, String[] groups, String text, String[] buttons, String[] actions, String
				group, int priority, boolean modal, boolean blocking) throws WFNoSuchAttributeException,
				WFInvalidAttributeTypeException;
}
