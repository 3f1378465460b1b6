// Stand-in for the workflow engine's audit record.
package com.hp.ov.activator.mwfm.component;

public class AuditRecord {
}
