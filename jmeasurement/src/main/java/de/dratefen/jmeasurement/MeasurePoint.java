package de.dratefen.jmeasurement;

/**
 * The measured times and exceptions of one name.
 */
public class MeasurePoint
{
    /** The names that getData answers, in the order of the report's columns. */
    public static final String[] DATA_NAMES = { "accessCount", "totalMSec", "minMSec", "maxMSec", "averageMSec",
        "deviation", "exceptionCount" };

    private final String name;

    private long accessCount;

    private long totalMSec;

    private long minMSec;

    private long maxMSec;

    private double squaresMSec;

    private long exceptionCount;

    MeasurePoint( final String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Counts one access that took that many milliseconds.
     */
    public synchronized void addTime( final long msec )
    {
        minMSec = accessCount == 0 ? msec : Math.min( minMSec, msec );
        maxMSec = Math.max( maxMSec, msec );
        accessCount++;
        totalMSec += msec;
        squaresMSec += (double) msec * msec;
    }

    synchronized void addException()
    {
        exceptionCount++;
    }

    /**
     * @return the value of that name (see DATA_NAMES), or null for another name.
     */
    public synchronized MeasureData getData( final String dataName )
    {
        switch( dataName )
        {
            case "accessCount":
                return new MeasureData( accessCount );
            case "totalMSec":
                return new MeasureData( totalMSec );
            case "minMSec":
                return new MeasureData( minMSec );
            case "maxMSec":
                return new MeasureData( maxMSec );
            case "averageMSec":
                return new MeasureData( accessCount == 0 ? 0 : totalMSec / accessCount );
            case "deviation":
                // the standard deviation of the measured times: the root of the mean square less
                // the squared mean
                final double mean = accessCount == 0 ? 0 : (double) totalMSec / accessCount;
                final double variance = accessCount == 0 ? 0 : squaresMSec / accessCount - mean * mean;
                return new MeasureData( (float) Math.sqrt( Math.max( 0, variance ) ) );
            case "exceptionCount":
                return new MeasureData( exceptionCount );
            default:
                return null;
        }
    }

    synchronized MeasurePoint copy()
    {
        final MeasurePoint copy = new MeasurePoint( name );
        copy.accessCount = accessCount;
        copy.totalMSec = totalMSec;
        copy.minMSec = minMSec;
        copy.maxMSec = maxMSec;
        copy.squaresMSec = squaresMSec;
        copy.exceptionCount = exceptionCount;
        return copy;
    }
}
