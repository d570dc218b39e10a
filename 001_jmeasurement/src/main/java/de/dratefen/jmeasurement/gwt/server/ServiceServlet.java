package de.dratefen.jmeasurement.gwt.server;

import de.dratefen.jmeasurement.gwt.client.MeasurePointDataTO;

import java.text.SimpleDateFormat;

/**
 * The server side implementation of the RPC service.
 */
public class ServiceServlet {
	private static final long serialVersionUID = 1L;
	private static SimpleDateFormat SIMPLE_DATE_FORMAT;

	public ServiceServlet() {
		if (true)
			throw new Error("Unresolved compilation problems: "
					+ "\n\tThe import com.google cannot be resolved"
					+ "\n\tRemoteServiceServlet cannot be resolved to a type" + "\n");
	
	}

	public String transferMeasureData(MeasurePointDataTO[] measureData) {
		if (true)
			throw new Error("Unresolved compilation problem: \n");
		return null;
	}
}
