// Stand-in for an exception of the workflow engine API.
package com.hp.ov.activator.mwfm.component;

public class WFDBException extends Exception {
}
