// Stand-in for the workflow engine's internal manager interface.
package com.hp.ov.activator.mwfm;

public interface InternalWFManager {
}
