// Stand-in for the event server client's recorded data file.
package com.streambase.sb.record.runner;

public class CSVFile
{
    private final String filePath;

    CSVFile(String filePath)
    {
        this.filePath = filePath;
    }

    public String getFilePath()
    {
        return filePath;
    }
}
