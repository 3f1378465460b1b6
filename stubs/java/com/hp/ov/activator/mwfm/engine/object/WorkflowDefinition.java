// Stand-in for the workflow engine's definition of a workflow.
package com.hp.ov.activator.mwfm.engine.object;

public class WorkflowDefinition {
}
