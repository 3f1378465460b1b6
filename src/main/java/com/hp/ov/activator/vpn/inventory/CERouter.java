package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.NetworkElement;

/**
 * A CE router, committed from the service upload: a CR_NETWORKELEMENT row.
 */
public class CERouter extends NetworkElement {
}
