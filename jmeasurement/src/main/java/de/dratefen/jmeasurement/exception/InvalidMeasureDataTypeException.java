/*
 * Thrown by MeasureData.getAsLong when its value is not a Long, such as the Float deviation.
 */
package de.dratefen.jmeasurement.exception;

public class InvalidMeasureDataTypeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidMeasureDataTypeException( final String message )
    {
        super( message );
    }
}
