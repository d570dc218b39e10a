/*
 * Checked exception that MeasureFactory.getReport throws before writing anything when it is given
 * a null renderer.
 */
package de.dratefen.jmeasurement.exception;

public class RendererMustNotBeNullException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RendererMustNotBeNullException( final String message )
    {
        super( message );
    }
}
