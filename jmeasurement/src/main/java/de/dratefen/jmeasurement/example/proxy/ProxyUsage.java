package de.dratefen.jmeasurement.example.proxy;

import de.dratefen.jmeasurement.MeasureFactory;

import junit.framework.TestCase;

public class ProxyUsage
{
    /**
     * Each measured method is called twice per run, so each shows two calls.
     */
    private static final int LOOP_COUNT_PROXY = 2;

    public void useProxy()
    {
        System.out.println( "using proxy functionality of JMeasurement." );
        final CProxy cc = new CProxy();
        // The result is cast to IProxy, so every call below goes through the registered proxy
        // rather than straight to cc.
        final IProxy testProxy = (IProxy) MeasureFactory.registerInterface( cc, true, true );
        String org, line;

        for( int i = 0; i < LOOP_COUNT_PROXY; i++ )
        {
            testProxy.echoNow( "echo now: This is my line." );
            // since the method echo returns the provided string the client is
            // able to assert the provided line and the returned line to be equal.
            org = "echo: This is my line.";
            line = testProxy.echo( org );
            TestCase.assertEquals( org, line );
            try
            {
                testProxy.exceptionNow();
                // fail throws an Error, not an Exception, so the empty catch below does not
                // swallow it; only the expected ProxyException is ignored.
                TestCase.fail( "ProxyException expected" );
            }
            catch( final Exception e )
            {}
        }
    }

    public void useProxyMethodNames()
    {
        System.out.println( "using proxy functionality with method names of JMeasurement." );
        final CProxy cc = new CProxy();
        // Same loop as useProxy; the only difference is the method name list given at
        // registration.
        final IProxy testProxy = (IProxy) MeasureFactory.registerInterface( cc, true, true, new String[] { "echo" } );
        String org, line;

        for( int i = 0; i < LOOP_COUNT_PROXY; i++ )
        {
            testProxy.echoNow( "echo now: This is my line." );
            // since the method echo returns the provided string the client is
            // able to assert the provided line and the returned line to be equal.
            org = "echo: This is my line.";
            line = testProxy.echo( org );
            TestCase.assertEquals( org, line );
            try
            {
                testProxy.exceptionNow();
                TestCase.fail( "ProxyException expected" );
            }
            catch( final Exception e )
            {}
        }
    }
}
