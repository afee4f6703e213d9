/*
 * Message patterns for java.text.MessageFormat; {0,number,#} prints identifiers without grouping
 * separators, e.g. 1234.
 */
package com.tibco.ep.sb.administration.common;

public final class AdministrationMessageBundles {
	public static final String ENGINE_NOT_FOUND_ERROR = "Engine {0} not found";
	public static final String RECORD_ERROR_IDENTIFIER = "Record identifier {0,number,#} not found";
}
