// Stand-in for the host platform's component notifier, called when the engine starts and stops.
package com.kabira.platform.component;

public abstract class Notifier
{
    public abstract void preConfigurationInitialize();

    public abstract void postConfigurationTerminate();
}
