package de.dratefen.jmeasurement;

/**
 * A plugin that {@link MeasureFactory#configure()} creates and runs on a timer when TIMER_PLUGINS
 * names its class.
 */
public interface JMTimerPlugin
{
    void doWork();

    /** @return milliseconds before the first run. */
    long getDelay();

    /** @return milliseconds between two runs. */
    long getPeriod();
}
