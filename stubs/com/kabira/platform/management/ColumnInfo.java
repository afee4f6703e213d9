// Stand-in for the host platform's description of a result column.
package com.kabira.platform.management;

import com.tibco.ep.dtm.management.ColumnType;

public record ColumnInfo(String name, ColumnType type, String uniqueIdentifierParameter)
{
    public static class Builder
    {
        private String name;
        private ColumnType type;
        private String uniqueIdentifierParameter;

        public Builder withName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder withType(ColumnType type)
        {
            this.type = type;
            return this;
        }

        public Builder withUniqueIdentifierParameter(String uniqueIdentifierParameter)
        {
            this.uniqueIdentifierParameter = uniqueIdentifierParameter;
            return this;
        }

        public ColumnInfo build()
        {
            return new ColumnInfo(name, type, uniqueIdentifierParameter);
        }

        public void reset()
        {
            name = null;
            type = null;
            uniqueIdentifierParameter = null;
        }
    }
}
