package de.dratefen.jmeasurement.gwt.client;

import com.google.gwt.user.client.rpc.RemoteService;

/**
 * The RPC service that takes measure data from clients.
 */
public interface MeasureService extends RemoteService {
	String transferMeasureData(MeasurePointDataTO[] measureData);
}
