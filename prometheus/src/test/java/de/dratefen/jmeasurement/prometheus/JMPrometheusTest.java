/*
 * Checks that the Prometheus collector turns each measure point into sample families named from
 * the application and point names. It also checks that the timer plugin started by configure fills
 * the default registry. The expected prefix keeps the last dot-separated part of the application
 * and class names, joined with the method.
 */
package de.dratefen.jmeasurement.prometheus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.dratefen.jmeasurement.MeasureFactory;
import de.dratefen.jmeasurement.Monitor;

import io.prometheus.client.CollectorRegistry;

import org.junit.Test;

public class JMPrometheusTest {

	/** measures the point a.b.Service#method twice, 20 and 60 ms. */
	private static void measure(String method) throws InterruptedException {
		MeasureFactory.setApplicationName("x.PromApp");
		for (long msec : new long[] { 20, 60 }) {
			Monitor monitor = MeasureFactory.start("a.b.Service#" + method);
			Thread.sleep(msec);
			monitor.stop();
		}
	}

	@Test
	public void collectorGivesTheFamiliesOfEachPoint() throws Exception {
		String prefix = "PromApp_Service_call";
		measure("call");
		CollectorRegistry registry = new CollectorRegistry();
		new JMPrometheusCollector().register(registry);

		assertEquals(2.0, registry.getSampleValue(prefix + "_count_total"), 0);
		double min = registry.getSampleValue(prefix + "_min_duration_seconds");
		double max = registry.getSampleValue(prefix + "_max_duration_seconds");
		double total = registry.getSampleValue(prefix + "_total_duration_seconds");
		// With exactly two accesses, the total is the minimum plus the maximum.
		assertEquals(min + max, total, 1e-9);
		// The average is whole milliseconds from integer division before conversion to seconds.
		// For example, 20+63=83 ms gives 41 ms, or 0.041 s.
		assertEquals(Math.floor(total * 1000 / 2) / 1000, registry.getSampleValue(prefix + "_avg_duration_seconds"), 1e-9);
		// two times lie one deviation (in ms) from their mean
		assertEquals((max - min) * 1000 / 2, registry.getSampleValue(prefix + "_deviation"), 1e-3);

		// The configuration is read again on each collection, so the deviation sample disappears
		// while the counts stay.
		MeasureFactory.getConfig().setProperty("OPTION_DISABLE_DEVIATION", "true");
		assertNull(registry.getSampleValue(prefix + "_deviation"));
		assertEquals(2.0, registry.getSampleValue(prefix + "_count_total"), 0);
	}

	@Test
	public void configureStartsThePluginThatFillsTheDefaultRegistry() throws Exception {
		String prefix = "PromApp_Service_plugin";
		measure("plugin");
		// configure reads jmeasurement.properties from the test classpath, and the test expects it
		// to start a plugin that registers into the default registry. The loop polls for up to
		// 150×100 ms until the plugin's first run.
		MeasureFactory.configure();
		Double count = null;
		for (int i = 0; i < 150 && count == null; i++) {
			Thread.sleep(100);
			count = CollectorRegistry.defaultRegistry.getSampleValue(prefix + "_count_total");
		}
		assertEquals(2.0, count, 0);
		assertEquals(MeasureFactory.getMeasurePoint("a.b.Service#plugin").getData("maxMSec").getAsLong() / 1000.0,
				CollectorRegistry.defaultRegistry.getSampleValue(prefix + "_max_duration_seconds"), 1e-9);
	}
}
