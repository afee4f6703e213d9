// Stand-in for the host platform's column types.
package com.tibco.ep.dtm.management;

public enum ColumnType
{
    LONG, STRING
}
