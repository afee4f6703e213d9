/*
 * Keeps the state of one recording as a managed object found by its unique identifier, and drives
 * a StreamBase recorder for it. create finds or makes the object by key and stores the connection
 * settings. record() then keeps trying to build the recorder every 250 ms until connectTime runs
 * out, and starts it running through an asynchronous call. stop and getStatus use the recorder
 * that record() built, so record() must succeed before either is called.
 */
package com.tibco.ep.sb.administration.common;

import com.kabira.platform.KeyFieldValueList;
import com.kabira.platform.KeyManager;
import com.kabira.platform.KeyQuery;
import com.kabira.platform.LockMode;
import com.kabira.platform.ManagedObject;
import com.kabira.platform.annotation.Asynchronous;
import com.kabira.platform.annotation.ByReference;
import com.kabira.platform.annotation.Key;
import com.kabira.platform.annotation.KeyField;
import com.kabira.platform.annotation.Managed;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.client.StreamBaseURI;
import com.streambase.sb.client.URIException;
import com.streambase.sb.record.runner.CSVFile;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Managed class that holds state of a recording.
 */
@Managed
@Key(name = "ById", fields = { "identifier" }, unique = true)
public final class Record {
	private static final Logger LOGGER = LoggerFactory.getLogger(Record.class);
	// A static counter, not a stored field; getAndIncrement hands out 0, 1, 2 and so on, so two
	// calls never return the same value.
	private final static AtomicLong nextId = new AtomicLong(0L);

	@ByReference
	private com.streambase.sb.record.runner.Record record;
	private final long identifier;
	private String engineName;
	private String uri;
	private String name;
	private String outdir;
	private Long connectTime;
	
	public class RecordException extends Exception {
		private static final long serialVersionUID = -872688643350158511L;
		
		public RecordException(String message) {
			super(message);
		}
	}

	// Takes only the key field; create builds objects through a key query, and the other fields
	// are filled in afterwards.
	Record(@KeyField(fieldName = "identifier") long identifier) {
		this.identifier = identifier;
	}

	public static long getNextIdentifier() {
		return nextId.getAndIncrement();
	}

	/**
	 * Create recording state
	 * @param uri Fully qualified StreamBase URI as a String
	 * @param name Name passed to the recorder
	 * @param outdir Path of directory to hold recording file
	 * @param connectTime Seconds to keep trying to connect
	 */
	static Record create(long identifier, String engineName, String uri, String name, String outdir, Long connectTime) {
		KeyManager<Record> keyManager = new KeyManager<>();
		KeyQuery<Record> keyQuery = keyManager.createKeyQuery(Record.class, "ById");
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add("identifier", identifier);
		keyQuery.defineQuery(keyFieldValueList);
		// If an object with this identifier already exists it is returned, and the lines below
		// overwrite its settings.
		Record record = keyQuery.getOrCreateSingleResult(LockMode.NOLOCK, null);
		record.engineName = engineName;
		record.uri = uri;
		record.name = name;
		record.outdir = outdir;
		record.connectTime = connectTime;

		return record;
	}

	public static Record getById(long identifier, LockMode lockMode) {
		KeyManager<Record> keyManager = new KeyManager<>();
		KeyQuery<Record> keyQuery = keyManager.createKeyQuery(Record.class, "ById");
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add("identifier", identifier);
		keyQuery.defineQuery(keyFieldValueList);
		return keyQuery.getSingleResult(lockMode);
	}
	
	public static List<Record> getByEngine(String engineName) {
		// Walks every Record in the extent; Objects.equals lets a null engineName match records
		// whose engineName is null.
		return ManagedObject.extent(Record.class).stream().filter(record -> Objects.equals(record.engineName, engineName)).toList();
	}

	public long getIdentifier() {
		return identifier;
	}

	public String getEngineName() {
		return engineName;
	}

	static final String ERROR_CONNECTION_FAILED = "Unable to connect to server at uri '%s' after '%d' seconds - '%s'";
	void record() throws RecordException {
		LOGGER.debug("Starting record identifier " + identifier);
		try {
			final StreamBaseURI sburi = new StreamBaseURI(uri);
			// connectTime must be non-null, since it is unboxed here; for example, 5 seconds gives
			// 20 attempts.
			int attempts = (int)(connectTime * 4L);	// 250 milliseconds per try
			do {
				try {
					record = new com.streambase.sb.record.runner.Record(sburi, name, outdir);
					break;
				} catch (StreamBaseException e) {
					// The count is decremented before the test, so 20 attempts means 20
					// constructions with a sleep between each. A connectTime of 0 still allows one
					// try, because the count reaches -1 on the first failure.
					if(--attempts <= 0) {
						throw new RecordException(String.format(ERROR_CONNECTION_FAILED, uri, connectTime, e.getMessage()));
					}
					try {
						Thread.sleep(250);
					} catch(InterruptedException ex) {
						// do nothing, just continue the attempt
					}
				}
			} while (true);
			// Because recordAsync is asynchronous, record() returns while recording continues. An
			// IOException from run() is only logged.
			recordAsync();	// Starts recording asynchronously
		} catch (URIException e) {
			throw new RecordException(e.getMessage());
		} catch (IOException e) {
			throw new RecordException(e.getMessage());
		}
	}

	@Asynchronous
	void recordAsync() {
		assert record != null;
		try {
			record.run();
		} catch (IOException e) {
			LOGGER.warn(e.getMessage());
		}
	}

	public void stop() {
		LOGGER.debug("Stopping record identifier " + identifier);
		assert record != null;
		record.stop();
	}
	
	public String getStatus() {
		LOGGER.debug("Display record identifier " + identifier);
		assert record != null;
		// Builds the recording path and then each data file path, each followed by a single space.
		String status = record.getRecordingPath() + " ";
		for (CSVFile file : record.getDataPaths())
			status += file.getFilePath() + " ";		
		return status;
	}
}
