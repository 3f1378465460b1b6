// Stand-in for the workflow engine's descriptor of a message kept in its database.
package com.hp.ov.activator.util;

public class DatabaseMessagesDescriptor {
}
