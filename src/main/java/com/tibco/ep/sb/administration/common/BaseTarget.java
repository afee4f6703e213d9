/*
 * Common abstract supertype for administration targets built on the platform's management Target.
 */
package com.tibco.ep.sb.administration.common;

import com.kabira.platform.management.Target;

public abstract class BaseTarget extends Target {
}
