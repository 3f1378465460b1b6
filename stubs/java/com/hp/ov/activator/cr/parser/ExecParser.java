// Stand-in for the core inventory's interface of configuration parsers that are loaded by name.
package com.hp.ov.activator.cr.parser;

import com.hp.ov.activator.mwfm.component.WFContext;
import com.hp.ov.activator.mwfm.component.WFException;

import java.sql.Connection;

/**
 * A parser that stores what a configuration text holds. Its parameters are set before
 * parseConf through setParam0, setParam1, ... (see BeanHelper).
 */
public interface ExecParser {

	public void setContext(WFContext context);

	public void parseConf(String content, Connection con) throws WFException;
}
