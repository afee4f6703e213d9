// Stand-in for the event server client's exception for a malformed URI.
package com.streambase.sb.client;

import com.streambase.sb.StreamBaseException;

public class URIException extends StreamBaseException
{
    public URIException(String message)
    {
        super(message);
    }
}
