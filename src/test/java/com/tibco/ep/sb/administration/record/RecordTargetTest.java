/*
 * Tests RecordTarget's start, display and stop commands, and its notifier, against a fake server
 * on a free local port. The recorder splits what that server sends into one CSV file per stream.
 * setUp starts the notifier, and tearDown closes the server and terminates the notifier. The fake
 * server writes three lines to every client, then blocks on a read until the recorder closes the
 * connection. It then releases the closed semaphore, so each test counts stopped recordings by
 * acquiring it.
 */
package com.tibco.ep.sb.administration.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kabira.platform.LockMode;
import com.kabira.platform.ManagedObject;
import com.kabira.platform.management.Target;
import com.tibco.ep.sb.administration.common.Record;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordTargetTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordNotifier notifier = new RecordNotifier();
    /**
     * Released once for each client connection the fake server sees closed; tests wait on it to
     * confirm a recording has stopped.
     */
    private final Semaphore closed = new Semaphore(0);
    private ServerSocket server;
    private String directory;

    @Before
    public void setUp() throws IOException
    {
        // Names the local engine A, the name Engine.findEngines compares against.
        System.setProperty("com.kabira.platform.engine.name", "A");
        directory = folder.getRoot().getPath();
        // Port 0 takes any free port, and engine.uri then points recordings at it.
        server = new ServerSocket(0);
        System.setProperty("engine.uri", "sb://localhost:" + server.getLocalPort());
        // The accept loop ends only when tearDown closes the server socket and accept throws.
        new Thread(() ->
        {
            try
            {
                while (true)
                {
                    try (Socket client = server.accept())
                    {
                        // Lines are stream then fields, so s1 gets 1,a and 3,c while s2 gets 2,b.
                        client.getOutputStream().write("s1,1,a\ns2,2,b\ns1,3,c\n".getBytes());
                        // Returns only once the recorder closes its end, so the release below
                        // marks a stopped recording.
                        client.getInputStream().read();
                        closed.release();
                    }
                }
            }
            catch (IOException e)
            {
                // server closed
            }
        }).start();
        // Stands in for engine start, which registers the record target.
        notifier.preConfigurationInitialize();
    }

    @After
    public void tearDown() throws IOException
    {
        server.close();
        notifier.postConfigurationTerminate();
    }

    private long start(String name) throws Exception
    {
        RecordTarget target = new RecordTarget();
        // An empty engine name selects the local engine A.
        target.start("", name, directory, null);
        assertTrue(target.isComplete());
        Path file = Path.of(directory, name, "s1.csv");
        // Polls up to 50 times at 100 ms, about five seconds, because the recording runs on
        // another thread.
        for (int i = 0; i < 50 && !(Files.exists(file) && Files.readString(file).equals("1,a\n3,c\n")); i++)
        {
            Thread.sleep(100);
        }
        assertEquals("1,a\n3,c\n", Files.readString(file));
        assertEquals("2,b\n", Files.readString(file.resolveSibling("s2.csv")));
        // The first column of the first row is the new record's identifier.
        return Long.parseLong(target.getRows().get(0)[0]);
    }

    private static String failure(Consumer<RecordTarget> command)
    {
        RecordTarget target = new RecordTarget();
        command.accept(target);
        return target.getFailure();
    }

    @Test
    public void engineStartDeletesLeftoverRecordsAndRegistersTarget() throws Exception
    {
        // Unregistering first shows that the notifier registers the target again.
        Target.unregister(RecordTarget.TARGET_RECORD);
        start("r1");
        // A second engine start must delete the record left by the first.
        notifier.preConfigurationInitialize();
        assertTrue(Record.getByEngine("A").isEmpty());
        assertEquals(RecordTarget.class, Target.get(RecordTarget.TARGET_RECORD));
    }

    @Test
    public void startRecordsEachStreamIntoItsFile() throws Exception
    {
        start("r1");
    }

    @Test
    public void startFailures() throws Exception
    {
        assertEquals("Engine B not found", failure(target -> target.start("B", "r1", directory, null)));
        // The recorder cannot create the recording folder under a directory that does not exist,
        // so the error names it.
        assertTrue(failure(target -> target.start("", "r1", directory + "/missing", null)).contains("missing"));
        // Binding a socket and then closing it yields a port with no listener, so every connection
        // attempt is refused.
        ServerSocket unused = new ServerSocket(0);
        unused.close();
        String uri = "sb://localhost:" + unused.getLocalPort();
        System.setProperty("engine.uri", uri);
        // Forty attempts 250 ms apart make this check take about ten seconds.
        assertTrue(failure(target -> target.start("", "r1", directory, null))
            .startsWith("Unable to connect to server at uri '" + uri + "' after '10' seconds"));
        // A failed start must leave no managed Record behind.
        assertTrue(ManagedObject.extent(Record.class).isEmpty());
    }

    @Test
    public void displayGivesIdentifierEngineAndPaths() throws Exception
    {
        long identifier = start("r1");
        String recording = directory + "/r1";
        // Status is the recording path and then each stream file, each followed by a space; s1
        // comes first because the first line names it.
        String[] row = { Long.toString(identifier), "A", recording + " " + recording + "/s1.csv " + recording + "/s2.csv " };
        RecordTarget all = new RecordTarget();
        // A null identifier displays every record.
        all.display(null);
        assertEquals(1, all.getRows().size());
        assertArrayEquals(row, all.getRows().get(0));
        RecordTarget one = new RecordTarget();
        one.display(identifier);
        assertArrayEquals(row, one.getRows().get(0));
        // An unknown identifier fails with the message bundle pattern filled in.
        assertEquals("Record identifier 1234 not found", failure(target -> target.display(1234L)));
    }

    @Test
    public void stopEndsRecordingAndDeletesRecord() throws Exception
    {
        long identifier = start("r1");
        RecordTarget target = new RecordTarget();
        target.stop(identifier);
        // The semaphore confirms that the server saw the connection close.
        assertTrue(target.isComplete() && closed.tryAcquire(5, TimeUnit.SECONDS));
        // Stopping also deletes the managed record.
        assertNull(Record.getById(identifier, LockMode.NOLOCK));
        start("r2");
        // A null identifier stops every record.
        new RecordTarget().stop(null);
        assertTrue(closed.tryAcquire(5, TimeUnit.SECONDS) && ManagedObject.extent(Record.class).isEmpty());
        assertEquals("Record identifier 1234 not found", failure(t -> t.stop(1234L)));
    }

    @Test
    public void engineStopStopsRecordsAndUnregistersTarget() throws Exception
    {
        start("r1");
        // Engine stop must end recordings, delete their records and unregister the target.
        notifier.postConfigurationTerminate();
        assertTrue(closed.tryAcquire(5, TimeUnit.SECONDS) && Record.getByEngine("A").isEmpty());
        assertNull(Target.get(RecordTarget.TARGET_RECORD));
    }
}
