/*
 * Turns every measure point held by MeasureFactory into Prometheus gauge samples each time the
 * collector is scraped, building a new sample list on every call. For each point, collect builds
 * metric names as appName_pointName_suffix, with both parts normalised by
 * correctStringToPointname. It reads the stored millisecond values and exports them as seconds.
 * Deviation is added only while OPTION_DISABLE_DEVIATION is false. If reading a value throws
 * InvalidMeasureDataTypeException, samples already added for that point are kept and its remaining
 * metrics are skipped.
 */
package de.dratefen.jmeasurement.prometheus;

import de.dratefen.jmeasurement.MeasureData;
import de.dratefen.jmeasurement.MeasureFactory;
import de.dratefen.jmeasurement.MeasurePoint;
import de.dratefen.jmeasurement.exception.InvalidMeasureDataTypeException;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JMPrometheusCollector extends Collector {

	@Override
	public List<MetricFamilySamples> collect() {
		List<MetricFamilySamples> mfs = new ArrayList<>();
		String appName = correctStringToPointname(MeasureFactory.getApplicationName());
		Collection<MeasurePoint> measurePoints = MeasureFactory.getMeasurePoints();
		measurePoints.forEach(mp -> {
			try {
				String pointName = getPointNameCorrected(mp);

				// The count is exported unscaled, while the four duration metrics below divide by
				// 1000.0. For example, averageMSec 1500 becomes 1.5 seconds.
				String metricName = String.format("%s_%s_count_total", appName, pointName);
				MeasureData data = mp.getData("accessCount");
				mfs.add(new GaugeMetricFamily(metricName, mp.getName(), data.getAsLong()));

				String avgMetricName = String.format("%s_%s_avg_duration_seconds", appName, pointName);
				MeasureData avgData = mp.getData("averageMSec");
				mfs.add(new GaugeMetricFamily(avgMetricName, mp.getName(), avgData.getAsLong() / 1000.0));

				String totalMetricName = String.format("%s_%s_total_duration_seconds", appName, pointName);
				MeasureData totalData = mp.getData("totalMSec");
				mfs.add(new GaugeMetricFamily(totalMetricName, mp.getName(), totalData.getAsLong() / 1000.0));

				String minMetricName = String.format("%s_%s_min_duration_seconds", appName, pointName);
				MeasureData minData = mp.getData("minMSec");
				mfs.add(new GaugeMetricFamily(minMetricName, mp.getName(), minData.getAsLong() / 1000.0));

				String maxMetricName = String.format("%s_%s_max_duration_seconds", appName, pointName);
				MeasureData maxData = mp.getData("maxMSec");
				mfs.add(new GaugeMetricFamily(maxMetricName, mp.getName(), maxData.getAsLong() / 1000.0));

				// Deviation is exported only when the option is false. The value is read as a
				// Float and is not scaled.
				if (MeasureFactory.getConfig().getBoolean("OPTION_DISABLE_DEVIATION") == false) {
					String deviationMetricName = String.format("%s_%s_deviation", appName, pointName);
					MeasureData deviationData = mp.getData("deviation");
					mfs.add(new GaugeMetricFamily(deviationMetricName, mp.getName(), ((Float) deviationData.getValue()).floatValue()));
				}
			} catch (InvalidMeasureDataTypeException e) {
				//ignore
			}
		});
		return mfs;
	}

	private String getPointNameCorrected(MeasurePoint mp) {
		return correctStringToPointname(mp.getName());
	}

	/**
	 * Keeps only the text after the last dot, then replaces every '#' with '_'. For example,
	 * "a.b.Service#run" becomes "Service_run". A name without either character is returned
	 * unchanged.
	 */
	private String correctStringToPointname(String pointName) {
		if (pointName.contains("."))
			pointName = pointName.substring(pointName.lastIndexOf(".") + 1);
		if (pointName.contains("#")) {
			pointName = pointName.replaceAll("#", "_");
		}
		return pointName;
	}

}
