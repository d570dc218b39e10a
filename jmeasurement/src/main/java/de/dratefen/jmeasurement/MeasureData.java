package de.dratefen.jmeasurement;

import de.dratefen.jmeasurement.exception.InvalidMeasureDataTypeException;

/**
 * One value of a measure point: a Long, or a Float for the deviation.
 */
public class MeasureData
{
    private final Object value;

    MeasureData( final Object value )
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    public long getAsLong() throws InvalidMeasureDataTypeException
    {
        if( !( value instanceof Long ) )
        {
            throw new InvalidMeasureDataTypeException( "not a Long: " + value );
        }
        return (Long) value;
    }
}
