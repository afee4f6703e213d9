/*
 * Looks up the local engine by name and starts recordings on it. If a recording fails to start,
 * its managed state is deleted.
 */
package com.tibco.ep.sb.administration.common;

import com.kabira.platform.ManagedObject;

import java.util.List;

public final class Engine {
	public final String name;

	private Engine(String name) {
		this.name = name;
	}

	public static List<Engine> findEngines(String engine) throws TargetException {
		String name = System.getProperty("com.kabira.platform.engine.name");
		// An empty name matches the local engine named by the system property; a null name or any
		// other name gives an empty list.
		return engine != null && (engine.isEmpty() || engine.equals(name)) ? List.of(new Engine(name)) : List.of();
	}

	public static Record record(String engineName, String name, String directory, long identifier) throws TargetException {
		// A connect time of 10 seconds gives 40 attempts, which matches the failure message the
		// tests expect.
		Record record = Record.create(identifier, engineName, System.getProperty("engine.uri", "sb://localhost:10000"), name, directory, 10L);
		try {
			record.record();
		} catch (Record.RecordException e) {
			ManagedObject.delete(record);
			throw new TargetException(e.getMessage());
		}
		return record;
	}
}
