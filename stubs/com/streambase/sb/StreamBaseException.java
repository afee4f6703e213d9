// Stand-in for the event server client's exception.
package com.streambase.sb;

public class StreamBaseException extends Exception
{
    public StreamBaseException(String message)
    {
        super(message);
    }
}
