// Stand-in for the event server client's URI, sb://host:port.
package com.streambase.sb.client;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamBaseURI
{
    private final URI uri;

    public StreamBaseURI(String uri) throws URIException
    {
        try
        {
            this.uri = new URI(uri);
        }
        catch (URISyntaxException e)
        {
            throw new URIException(e.getMessage());
        }
        // This stub requires a port, whereas StreamBase URIs without one default to 10000.
        if (!"sb".equals(this.uri.getScheme()) || this.uri.getHost() == null || this.uri.getPort() < 0)
        {
            throw new URIException("Invalid URI '" + uri + "', expected sb://host:port");
        }
    }

    public String getHost()
    {
        return uri.getHost();
    }

    public int getPort()
    {
        return uri.getPort();
    }
}
