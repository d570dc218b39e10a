package de.dratefen.jmeasurement.example;

import de.dratefen.jmeasurement.MeasureFactory;
import de.dratefen.jmeasurement.Monitor;
import de.dratefen.jmeasurement.example.proxy.ProxyUsage;
import de.dratefen.jmeasurement.exception.RendererMustNotBeNullException;
import de.dratefen.jmeasurement.renderer.DefaultHTMLRenderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class Example
{
    private static final String APPNAME = "Example";

    /**
     * Setup runs first so the application name is set before any monitor starts; the report comes
     * last so it holds both examples and their snapshots.
     */
    public static void main( String[] args )
    {
        initMeasurement();
        example1();
        example2();

        printHTMLReport();

        System.out.println( "ready" );
    }

    public static void initMeasurement()
    {
        System.out.println( "init JMeasurement" );

        // This defines the application name.
        MeasureFactory.setApplicationName( APPNAME );
        MeasureFactory.configure();
    }

    private static void example1()
    {
        // how would you start a monitor
        Monitor monitor = MeasureFactory.start( Example.class.getName() + "#Example1" );
        //
        // add your business logic here
        //
        try
        {
            // To stop the monitor call stop.
            Thread.sleep( 123 );
            // stop sits after the sleep so the measured time covers it; an interrupt skips stop
            // and records the exception instead.
            monitor.stop();
        }
        catch( final InterruptedException e )
        {
            e.printStackTrace();
            // If an exception was the reason for the method to fail you should
            // set the exception.
            monitor.setException( e );
        }
        // take a named snapshot
        MeasureFactory.takeSnapshot( "Example 1" );
    }

    private static void example2()
    {
        // Each proxy run is followed by its own snapshot so the two runs can be told apart in the
        // report.
        final ProxyUsage pu = new ProxyUsage();
        pu.useProxy();

        MeasureFactory.takeSnapshot( "Proxy 1" );

        pu.useProxyMethodNames();

        MeasureFactory.takeSnapshot( "Proxy 2" );
    }

    public static void printHTMLReport()
    {
        System.out.println( "writing HTML report" );
        try
        {
            // Creates or truncates output.html in the working directory; throws
            // FileNotFoundException if it cannot be opened.
            final PrintWriter out = new PrintWriter( "output.html" );
            // get the report and write it in a format defined by the renderer
            MeasureFactory.getReport( null, new DefaultHTMLRenderer(), out );
            out.close();
        }
        catch( final FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch( final RendererMustNotBeNullException e )
        {
            e.printStackTrace();
        }
        catch( final IOException e )
        {
            e.printStackTrace();
        }
    }

}
