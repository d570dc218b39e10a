package de.dratefen.jmeasurement;

/**
 * Measures one run from its start, ended by stop or setException.
 */
public class Monitor
{
    private final MeasurePoint point;

    private final long startNanos = System.nanoTime();

    Monitor( final MeasurePoint point )
    {
        this.point = point;
    }

    /**
     * Adds the time since the start, in milliseconds, to the measure point.
     */
    public void stop()
    {
        point.addTime( ( System.nanoTime() - startNanos ) / 1000000 );
    }

    /**
     * Ends the run instead of stop: the measure point counts one exception and no time.
     */
    public void setException( final Throwable exception )
    {
        point.addException();
    }
}
