package de.dratefen.jmeasurement.gwt.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import de.dratefen.jmeasurement.MeasureFactory;
import de.dratefen.jmeasurement.gwt.client.MeasurePointDataTO;
import de.dratefen.jmeasurement.gwt.client.MeasureService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The server side implementation of the RPC service.
 */
public class ServiceServlet extends RemoteServiceServlet implements MeasureService {
	private static final long serialVersionUID = 1L;
	private static SimpleDateFormat SIMPLE_DATE_FORMAT;

	public ServiceServlet() {
		SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public String transferMeasureData(MeasurePointDataTO[] measureData) {
		// each entry counts as one access of its point, as Monitor.stop() counts a measured time
		for (MeasurePointDataTO data : measureData) {
			MeasureFactory.getMeasurePoint(data.getName()).addTime(data.getDurationMSec());
		}
		return measureData.length + " measure data taken at " + SIMPLE_DATE_FORMAT.format(new Date());
	}
}
