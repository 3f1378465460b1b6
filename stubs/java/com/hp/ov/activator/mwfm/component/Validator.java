// Stand-in for the workflow engine's validator of user input.
package com.hp.ov.activator.mwfm.component;

public interface Validator {
}
