// Stand-in for the host platform's marker of asynchronous methods, run by AsynchronousAspect.
package com.kabira.platform.annotation;

public @interface Asynchronous
{
}
