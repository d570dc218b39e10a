/*
 * Feeds client durations through the GWT RPC servlet and checks the measure points they land in,
 * with the answer text the test expects.
 */
package de.dratefen.jmeasurement.gwt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dratefen.jmeasurement.MeasureFactory;
import de.dratefen.jmeasurement.MeasurePoint;
import de.dratefen.jmeasurement.gwt.client.MeasurePointDataTO;

import org.junit.Test;

public class ServiceServletTest {

	/**
	 * Searches the existing points instead of calling getMeasurePoint, so a lookup never creates a
	 * point. It returns null if the name is absent, or else the raw Long or Float value.
	 */
	private static Object data(String point, String dataName) {
		for (MeasurePoint mp : MeasureFactory.getMeasurePoints()) {
			if (mp.getName().equals(point)) {
				return mp.getData(dataName).getValue();
			}
		}
		return null;
	}

	@Test
	public void transferMeasureDataAddsEachEntryToItsPoint() {
		ServiceServlet servlet = new ServiceServlet();
		String answer = servlet.transferMeasureData(new MeasurePointDataTO[] {
				new MeasurePointDataTO("client#load", 100), new MeasurePointDataTO("client#load", 300),
				new MeasurePointDataTO("client#save", 50) });
		// The test expects the answer to start with the number of entries and end with a
		// timestamp.
		assertTrue(answer, answer.matches("3 .* \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(2L, data("client#load", "accessCount"));
		assertEquals(400L, data("client#load", "totalMSec"));
		// 100 and 300 ms give mean 200 and mean square 50000. The variance is 50000-40000=10000,
		// so the deviation is 100.
		assertEquals(100f, data("client#load", "deviation"));
		assertEquals(50L, data("client#save", "maxMSec"));

		// An empty transfer answers with count 0 and creates no point, leaving only client#load
		// and client#save.
		assertTrue(servlet.transferMeasureData(new MeasurePointDataTO[0]).startsWith("0 "));
		assertEquals(2, MeasureFactory.getMeasurePoints().size());
	}
}
