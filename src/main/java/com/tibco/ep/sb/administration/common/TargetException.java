/*
 * Checked exception whose message says why an engine lookup or a recording start failed.
 */
package com.tibco.ep.sb.administration.common;

public class TargetException extends Exception {
	private static final long serialVersionUID = 1L;

	public TargetException(String message) {
		super(message);
	}
}
