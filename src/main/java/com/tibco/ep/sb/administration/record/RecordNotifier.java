/*
 * Ties recording to this engine's configuration lifecycle: before configuration it deletes any
 * Record objects left for the engine named by the engine-name system property and registers the
 * record target; after termination it stops and deletes them and unregisters the target.
 */
package com.tibco.ep.sb.administration.record;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.component.Notifier;
import com.kabira.platform.management.Target;
import com.tibco.ep.sb.administration.common.Record;

public class RecordNotifier extends Notifier
{
    RecordNotifier()
    {
    }

    @Override
    public void preConfigurationInitialize()
    {
        for (Record record: Record.getByEngine(System.getProperty("com.kabira.platform.engine.name")))
        {
            ManagedObject.delete(record);
        }
        Target.register(RecordTarget.class);
    }

    @Override
    public void postConfigurationTerminate()
    {
        for (Record record: Record.getByEngine(System.getProperty("com.kabira.platform.engine.name")))
        {
            record.stop();
            ManagedObject.delete(record);
        }
        Target.unregister(RecordTarget.TARGET_RECORD);
    }
}
