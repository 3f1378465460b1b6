// Stand-in for the workflow engine's exception for a failed database sequence.
package com.hp.ov.activator.util;

public class WFDBSequenceException extends Exception {
}
