// Stand-in for the platform's exception for a failed encryption.
package com.hp.ov.activator.util;

public class EncryptDecryptException extends Exception {

	public EncryptDecryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
