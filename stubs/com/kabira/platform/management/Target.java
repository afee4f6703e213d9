// Stand-in for the host platform's management target: a registry by target name, and what a command reports.
package com.kabira.platform.management;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Target
{
    private static final Map<String, Class<? extends Target>> TARGETS = new ConcurrentHashMap<>();
    private List<ColumnInfo> columns = List.of();
    private final List<String[]> rows = new ArrayList<>();
    private boolean complete;
    private String failure;

    public static void register(Class<? extends Target> target)
    {
        TARGETS.put(target.getAnnotation(ManagementTarget.class).name(), target);
    }

    public static void unregister(String name)
    {
        TARGETS.remove(name);
    }

    public static Class<? extends Target> get(String name)
    {
        return TARGETS.get(name);
    }

    public void setColumns(List<ColumnInfo> columns)
    {
        this.columns = columns;
    }

    /**
     * Columns, rows, completion and failure are only kept in this object for the getters below,
     * whereas the platform's Target reports them to the command's client.
     */
    public void addRow(String[] row)
    {
        rows.add(row);
    }

    public void commandComplete()
    {
        complete = true;
    }

    public void commandFailed(String message)
    {
        failure = message;
    }

    public List<ColumnInfo> getColumns()
    {
        return columns;
    }

    public List<String[]> getRows()
    {
        return rows;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public String getFailure()
    {
        return failure;
    }
}
