// Stand-in for the core inventory's helper that calls a parser's methods by name.
package com.hp.ov.activator.cr.parser;

import com.hp.ov.activator.vpn.serviceupload.Utils;

import java.lang.reflect.Method;
import java.sql.Connection;

/**
 * Calls methods of one object by name, with values given as text.
 */
public class BeanHelper {

	private final Class<?> clazz;

	private final Object bean;

	public BeanHelper(Class<?> clazz, Object bean) {
		this.clazz = clazz;
		this.bean = bean;
	}

	/**
	 * Calls the public method of that name that takes as many parameters as there are values,
	 * each value converted to its parameter's type (boolean, int, long or String). The
	 * connection is not passed on.
	 */
	public void invoca(String method, Connection con, String[] values) throws Exception {
		for (Method m : clazz.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(method) && types.length == values.length) {
				Object[] args = new Object[values.length];
				for (int i = 0; i < values.length; i++)
					args[i] = Utils.setParameterType(types[i], values[i]);
				m.invoke(bean, args);
				return;
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + method);
	}
}
