// Stand-in for the general exception of the workflow engine API.
package com.hp.ov.activator.mwfm.component;

public class WFException extends Exception {

	public WFException(String message) {
		super(message);
	}
}
