// Stand-in for the event server client's recorder: the lines stream,field,... a server sends go to <stream>.csv.
package com.streambase.sb.record.runner;

import com.streambase.sb.StreamBaseException;
import com.streambase.sb.client.StreamBaseURI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Record
{
    private final Socket socket;
    private final File recording;
    private final List<CSVFile> dataPaths = new CopyOnWriteArrayList<>();

    public Record(StreamBaseURI uri, String name, String outdir) throws StreamBaseException, IOException
    {
        try
        {
            socket = new Socket(uri.getHost(), uri.getPort());
        }
        catch (IOException e)
        {
            throw new StreamBaseException(e.getMessage());
        }
        recording = new File(outdir, name);
        if (!recording.isDirectory() && !recording.mkdir())
        {
            socket.close();
            throw new IOException("Unable to create directory '" + recording + "'");
        }
    }

    /**
     * Here data arrives as plain text lines on a raw socket, whereas StreamBase clients receive
     * tuples over the server's own protocol.
     */
    public void run() throws IOException
    {
        Map<String, Writer> files = new HashMap<>();
        BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        try
        {
            for (String line; (line = input.readLine()) != null; )
            {
                int comma = line.indexOf(',');
                if (comma < 0)
                {
                    continue;
                }
                String stream = line.substring(0, comma);
                Writer file = files.get(stream);
                if (file == null)
                {
                    File path = new File(recording, stream + ".csv");
                    file = new FileWriter(path, true);
                    files.put(stream, file);
                    dataPaths.add(new CSVFile(path.getPath()));
                }
                file.write(line.substring(comma + 1) + "\n");
                file.flush();
            }
        }
        catch (SocketException e)
        {
            if (!socket.isClosed())
            {
                throw e;
            }
        }
        finally
        {
            socket.close();
            for (Writer file : files.values())
            {
                file.close();
            }
        }
    }

    public void stop()
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }

    public String getRecordingPath()
    {
        return recording.getPath();
    }

    public List<CSVFile> getDataPaths()
    {
        return dataPaths;
    }
}
