/*
 * Checked exception with only a message; the proxy tests expect exceptionNow to throw it.
 */
package de.dratefen.jmeasurement.example.proxy;

public class ProxyException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ProxyException( final String message )
    {
        super( message );
    }
}
