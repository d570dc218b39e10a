/*
 * Pushes the values of every MeasureFactory measure point into Prometheus gauges on a timer, using
 * the same metric names and second-based scaling as the collector. The @BackgroundProcess
 * annotation and getDelay/getPeriod both give 10000 for the start delay and the repeat period.
 * Each doWork run looks up gauges through getOrCreateGauge, so a gauge is registered in the
 * default registry once and then updated on later runs. If an InvalidMeasureDataTypeException is
 * thrown, that point's remaining gauges keep their previous values.
 */
package de.dratefen.jmeasurement.prometheus;

import de.dratefen.jmeasurement.BackgroundProcess;
import de.dratefen.jmeasurement.JMTimerPlugin;
import de.dratefen.jmeasurement.MeasureData;
import de.dratefen.jmeasurement.MeasureFactory;
import de.dratefen.jmeasurement.MeasurePoint;
import de.dratefen.jmeasurement.exception.InvalidMeasureDataTypeException;

import io.prometheus.client.Gauge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@BackgroundProcess(
	delay = 10000,
	period = 10000
)
public class JMPrometheusPlugin implements JMTimerPlugin {
	
	/**
	 * Caches gauges by full metric name. Registering the same name a second time would be rejected
	 * by the default registry, so every gauge must be reused from here.
	 */
	private Map<String, Gauge> gaugeList = new HashMap<String, Gauge>();
	
	@Override
	public void doWork() {
		String appName = correctStringToPointname(MeasureFactory.getApplicationName());
		Collection<MeasurePoint> measurePoints = MeasureFactory.getMeasurePoints();
		measurePoints.forEach(mp -> {
			try {
				String pointName = getPointNameCorrected(mp);
				
				String metricName = String.format("%s_%s_count_total", appName, pointName);
				Gauge gauge = getOrCreateGauge(mp, metricName);
				MeasureData data = mp.getData("accessCount");
				gauge.set(data.getAsLong());
				
				String avgMetricName = String.format("%s_%s_avg_duration_seconds", appName, pointName);
				Gauge avgGauge = getOrCreateGauge(mp, avgMetricName);
				MeasureData avgData = mp.getData("averageMSec");
				// Dividing by 1000d converts milliseconds to seconds, so totalMSec 2500 becomes
				// 2.5.
				avgGauge.set(avgData.getAsLong() / 1000d);
				
				String totalMetricName = String.format("%s_%s_total_duration_seconds", appName, pointName);
				Gauge totalGauge = getOrCreateGauge(mp, totalMetricName);
				MeasureData totalData = mp.getData("totalMSec");
				totalGauge.set(totalData.getAsLong() / 1000d);
				
				String minMetricName = String.format("%s_%s_min_duration_seconds", appName, pointName);
				Gauge minGauge = getOrCreateGauge(mp, minMetricName);
				MeasureData minData = mp.getData("minMSec");
				minGauge.set(minData.getAsLong() / 1000d);
				
				String maxMetricName = String.format("%s_%s_max_duration_seconds", appName, pointName);
				Gauge maxGauge = getOrCreateGauge(mp, maxMetricName);
				MeasureData maxData = mp.getData("maxMSec");
				maxGauge.set(maxData.getAsLong() / 1000d);
				
				// Deviation gauges are created only while the option is false. If the option is
				// switched on later, gauges registered earlier keep their last value.
				if (MeasureFactory.getConfig().getBoolean("OPTION_DISABLE_DEVIATION") == false) {
					String deviationMetricName = String.format("%s_%s_deviation", appName, pointName);
					Gauge deviationGauge = getOrCreateGauge(mp, deviationMetricName);
					MeasureData deviationData = mp.getData("deviation");
					deviationGauge.set(((Float) deviationData.getValue()).floatValue());
				}
			} catch (InvalidMeasureDataTypeException e) {
				//ignore
			}
		});
	}
	
	private String getPointNameCorrected(MeasurePoint mp) {
		return correctStringToPointname(mp.getName());
	}
	
	/**
	 * Two points whose names share the same last segment map to one metric name, so they share a
	 * gauge and the later point's value is the one left set.
	 */
	private String correctStringToPointname(String pointName) {
		if (pointName.contains("."))
			pointName = pointName.substring(pointName.lastIndexOf(".") + 1);
		if (pointName.contains("#")) {
			pointName = pointName.replaceAll("#", "_");
		}
		return pointName;
	}

	
	/**
	 * The help text comes from the point that first creates the gauge. Later points with the same
	 * metric name reuse that gauge and its original help.
	 */
	private Gauge getOrCreateGauge(MeasurePoint mp, String metricName) {
		Gauge gauge;
		if (gaugeList.containsKey(metricName) == false) {
			gauge = Gauge.build()
					.name(metricName)
					.help(mp.getName())
					.register();
			gaugeList.put(metricName, gauge);
		} else {
			gauge = gaugeList.get(metricName);
		}
		return gauge;
	}
	
	@Override
	public long getDelay() {
		return 10000;
	}
	
	@Override
	public long getPeriod() {
		return 10000;
	}
}
