/*
 * Gives the proxy examples an IProxy implementation with fixed, known delays in milliseconds, so
 * measured times are predictable; an interrupted sleep is printed and the call continues.
 */
package de.dratefen.jmeasurement.example.proxy;

public class CProxy implements IProxy
{
    public static final int waitEcho    = 500;
    public static final int waitEchoNow = 200;
    public static final int waitException = 250;

    @Override
    public final String echo( final String line )
    {
        try
        {
            Thread.sleep( waitEcho );
        }
        catch( final InterruptedException e )
        {
            e.printStackTrace();
        }
        return line;
    }

    @Override
    public final void echoNow( final String linie )
    {
        try
        {
            Thread.sleep( waitEchoNow );
        }
        catch( final InterruptedException e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void exceptionNow() throws ProxyException
    {
        try
        {
            Thread.sleep( waitException );
        }
        catch( final InterruptedException e )
        {
            e.printStackTrace();
        }
        // Thrown even after an interrupted sleep, so every call ends with ProxyException.
        throw new ProxyException( "This is the exception" );
    }

    @Override
    public final String iTestMethode( final String line )
    {
        // Returns at once with no sleep, unlike the other three methods.
        return line;
    }

}
