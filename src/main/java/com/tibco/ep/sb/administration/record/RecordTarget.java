/*
 * Provides the "record" management target, whose start, display and stop commands create, list and
 * remove Record objects. Start resolves the engine argument to engine names and creates one Record
 * per engine, each with its own identifier. If creating any of them fails, it stops and deletes
 * the ones already made. Display and stop act on a single Record chosen by identifier, or on every
 * Record when the identifier is omitted. Each command sets its result columns before adding rows,
 * then ends with exactly one commandComplete or commandFailed.
 */
package com.tibco.ep.sb.administration.record;

import com.kabira.platform.LockMode;
import com.kabira.platform.ManagedObject;
import com.kabira.platform.management.ColumnInfo;
import com.kabira.platform.management.Command;
import com.kabira.platform.management.Default;
import com.kabira.platform.management.ManagedEntity;
import com.kabira.platform.management.ManagementTarget;
import com.kabira.platform.management.Parameter;
import com.tibco.ep.dtm.management.ColumnType;
import com.tibco.ep.sb.administration.common.AdministrationMessageBundles;
import com.tibco.ep.sb.administration.common.BaseTarget;
import com.tibco.ep.sb.administration.common.Engine;
import com.tibco.ep.sb.administration.common.Record;
import com.tibco.ep.sb.administration.common.TargetException;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@ManagementTarget(
        name = RecordTarget.TARGET_RECORD,
        description = "Manage recording of data from application",
        managedEntities = { ManagedEntity.STREAMS }
    )
public class RecordTarget extends BaseTarget
{
    // This value is the target's name in the annotation and also the key RecordNotifier
    // unregisters with, so the two always match.
    final static String TARGET_RECORD = "record";
    final static String COLUMN_NAME_RECORD_IDENTIFIER = "Record Identifier";
    final static String COLUMN_NAME_RECORD_ENGINE = "Engine";
    final static String COLUMN_NAME_PATHS = "Paths";
    // This must equal the "identifier" parameter name of display and stop, because setColumns
    // binds the identifier column to it.
    final static String PARAMETER_NAME_IDENTIFIER = "identifier";

    @Command(
        description = "Start record asynchronously"
    )
    public void start(
            @Parameter(
                    name = "engine",
                    description = "Engine name to target the command. If unset, defaults to all engines.",
                    defaultValue = @Default("")
            )
            String engine,
            @Parameter(
                name = "name",
                description = "Record name",
                required = true
            )
            String name,
            @Parameter(
                name = "directory",
                description = "Location of recorded data, path must exist and be writable, defaults to the node directory"
            )
            String directory,
            @Parameter(
                    name = "connecttime",
                    description = "Maximum time (seconds) to poll and wait for server to be running",
                    defaultValue = @Default("10")
            )
            @Deprecated
            Long connectTime

                )
    {
        // The columns are set before any addRow, so start's result has a single column holding one
        // identifier per engine.
        ColumnInfo.Builder builder = new ColumnInfo.Builder();
        List<ColumnInfo> columns = new ArrayList<>();
        columns.add(builder.withName(COLUMN_NAME_RECORD_IDENTIFIER).withType(ColumnType.LONG).build());
        setColumns(columns);

        ArrayList<String> engineNames = new ArrayList<>();
        try
        {
            // An empty list means the engine argument matched nothing, which is handled below
            // rather than as an exception.
            for (Engine thisEngine : Engine.findEngines(engine))
            {
                engineNames.add(thisEngine.name);
            }
        }
        catch (TargetException e)
        {
            commandFailed(e.getMessage());
            return;
        }

        if (engineNames.isEmpty())
        {
            // With no engine name to report, the target name fills the message instead.
            if (engine == null)
            {
                commandFailed(MessageFormat.format(AdministrationMessageBundles.ENGINE_NOT_FOUND_ERROR, TARGET_RECORD));
            }
            else
            {
                commandFailed(MessageFormat.format(AdministrationMessageBundles.ENGINE_NOT_FOUND_ERROR, engine));
            }
            return;
        }

        List<Record> records = new ArrayList<>();
        try
        {
            for(String engineName: engineNames)
            {
                // A fresh identifier is taken on each pass, so recording on two engines yields two
                // identifiers and two rows.
                long identifier = Record.getNextIdentifier();
                Record record = Engine.record(engineName,
                        name,
                        directory == null ? new File("").getAbsolutePath() : directory,
                        identifier);
                // The row is added only after Engine.record returns, so a failing engine adds no
                // row.
                addRow(new String[] {Long.toString(identifier)});
                records.add(record);
            }
        }
        catch (TargetException e)
        {
            // Stop and discard the records already started before the failure
            records.forEach(Record::stop);
            // Every record is stopped before any of them is deleted.
            records.forEach(ManagedObject::delete);
            commandFailed(e.getMessage());
            return;
        }
        commandComplete();
    }

    @Command(
        description = "Display record status"
    )
    public void display(
        @Parameter(
            name = "identifier",
            description = "Record identifier - default all"
        )
        Long identifier
            )
    {
        // Display reports three columns: identifier, engine and a third string, which each row
        // below fills from getStatus.
        setColumns();
        if (identifier == null)
        {
            // The extent spans Records for every engine, not just this one.
            for (Record record : ManagedObject.extent(Record.class))
            {
                addRow(new String[] {Long.toString(record.getIdentifier()), record.getEngineName(), record.getStatus()});
            }
        }
        else
        {
            // A read lock is enough here, because the record is only read. A null result means no
            // Record has this identifier.
            Record record = Record.getById(identifier, LockMode.READLOCK);
            if (record == null)
            {
                commandFailed(MessageFormat.format(AdministrationMessageBundles.RECORD_ERROR_IDENTIFIER, identifier));
                return;
            }
            addRow(new String[] {Long.toString(record.getIdentifier()), record.getEngineName(), record.getStatus()});
        }
        commandComplete();
    }

    private void setColumns()
    {
        ColumnInfo.Builder builder = new ColumnInfo.Builder();
        List<ColumnInfo> columns = new ArrayList<>();
        // The identifier column is bound to the "identifier" parameter, so one row can be
        // addressed in a later display or stop.
        columns.add(builder.withName(COLUMN_NAME_RECORD_IDENTIFIER).withType(ColumnType.LONG).withUniqueIdentifierParameter(PARAMETER_NAME_IDENTIFIER).build());
        // The reset clears the unique-identifier setting so it is not carried onto the engine
        // column.
        builder.reset();
        columns.add(builder.withName(COLUMN_NAME_RECORD_ENGINE).withType(ColumnType.STRING).build());
        columns.add(builder.withName(COLUMN_NAME_PATHS).withType(ColumnType.STRING).build());
        builder.reset();
        setColumns(columns);
    }

    @Command(
        description = "Stop record"
    )
    public void stop(
        @Parameter(
            name = "identifier",
            description = "Record identifier - default all"
        )
        Long identifier
            )
    {
        // With no identifier given, every Record on every engine is stopped and deleted.
        if (identifier == null)
        {
            for (Record record : ManagedObject.extent(Record.class))
            {
                record.stop();
                ManagedObject.delete(record);
            }
        }
        else
        {
            // A write lock is taken because the record is stopped and then deleted.
            Record record = Record.getById(identifier, LockMode.WRITELOCK);
            if (record == null)
            {
                commandFailed(MessageFormat.format(AdministrationMessageBundles.RECORD_ERROR_IDENTIFIER, identifier));
                return;
            }
            record.stop();
            // The delete comes after stop, so stop still runs on a live object.
            ManagedObject.delete(record);
        }
        commandComplete();
    }
}
