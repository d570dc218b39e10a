package de.dratefen.jmeasurement.gwt.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * One measured duration of a client, sent to the server by RPC.
 */
public class MeasurePointDataTO implements IsSerializable {
	private String name;
	private long durationMSec;

	public MeasurePointDataTO() {
	}

	public MeasurePointDataTO(String name, long durationMSec) {
		this.name = name;
		this.durationMSec = durationMSec;
	}

	public String getName() {
		return name;
	}

	public long getDurationMSec() {
		return durationMSec;
	}
}
