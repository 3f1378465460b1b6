// Stand-in for a module of the workflow engine.
package com.hp.ov.activator.mwfm.engine.module;

public interface WorkflowManagerModule {
}
