/*
 * Exercises the static MeasureFactory end to end: monitors that stop or record an exception,
 * measuring proxies with and without class names and method lists, and an HTML report of current
 * points and snapshots. All tests share the one static registry of points, so each test uses point
 * names that no other test here touches. That keeps counts such as accessCount exact.
 */
package de.dratefen.jmeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dratefen.jmeasurement.example.proxy.CProxy;
import de.dratefen.jmeasurement.example.proxy.IProxy;
import de.dratefen.jmeasurement.example.proxy.ProxyException;
import de.dratefen.jmeasurement.exception.InvalidMeasureDataTypeException;
import de.dratefen.jmeasurement.exception.RendererMustNotBeNullException;
import de.dratefen.jmeasurement.renderer.DefaultHTMLRenderer;

import java.io.StringWriter;

import org.junit.Test;

public class MeasureFactoryTest
{
    private static long data( final String point, final String dataName ) throws InvalidMeasureDataTypeException
    {
        return MeasureFactory.getMeasurePoint( point ).getData( dataName ).getAsLong();
    }

    private static boolean measured( final String point )
    {
        return MeasureFactory.getMeasurePoints().stream().anyMatch( p -> p.getName().equals( point ) );
    }

    @Test
    public void monitorStopAddsTimeAndSetExceptionCountsAnException() throws Exception
    {
        // The sleep makes the single timed access last at least 30 ms, since stop truncates the
        // elapsed nanoseconds to whole milliseconds.
        Monitor monitor = MeasureFactory.start( "test#monitor" );
        Thread.sleep( 30 );
        monitor.stop();
        // A second monitor on the same point ends through setException, which adds an exception
        // but no time. So accessCount stays 1, and with one access the total equals the maximum.
        MeasureFactory.start( "test#monitor" ).setException( new IllegalStateException() );
        assertEquals( 1, data( "test#monitor", "accessCount" ) );
        assertTrue( data( "test#monitor", "totalMSec" ) >= 30 );
        assertEquals( data( "test#monitor", "totalMSec" ), data( "test#monitor", "maxMSec" ) );
        assertEquals( 1, data( "test#monitor", "exceptionCount" ) );
    }

    @Test
    public void proxyMeasuresAllMethodsAndHandsOnTheException() throws Exception
    {
        // With withClassName true, points are named by the full class name, then '#', then the
        // method name. With measureExceptions true, a throwing call counts as an exception instead
        // of a time.
        final IProxy proxy = (IProxy) MeasureFactory.registerInterface( new CProxy(), true, true );
        assertEquals( "line", proxy.echo( "line" ) );
        try
        {
            // The proxy rethrows the cause of the InvocationTargetException, so the caller sees
            // the ProxyException itself.
            proxy.exceptionNow();
            fail( "ProxyException expected" );
        }
        catch( final ProxyException e )
        {
            assertEquals( "This is the exception", e.getMessage() );
        }
        final String prefix = CProxy.class.getName() + "#";
        assertEquals( 1, data( prefix + "echo", "accessCount" ) );
        assertTrue( data( prefix + "echo", "minMSec" ) >= CProxy.waitEcho );
        // The throwing call went through setException, so it has no access and one exception.
        assertEquals( 0, data( prefix + "exceptionNow", "accessCount" ) );
        assertEquals( 1, data( prefix + "exceptionNow", "exceptionCount" ) );
    }

    @Test
    public void proxyWithMethodNamesMeasuresOnlyThose() throws Exception
    {
        // Only the two listed methods are measured, under their bare names because withClassName
        // is false.
        final IProxy proxy = (IProxy) MeasureFactory.registerInterface( new CProxy(), false, false,
            new String[] { "iTestMethode", "exceptionNow" } );
        proxy.echoNow( "line" );
        assertEquals( "line", proxy.iTestMethode( "line" ) );
        try
        {
            proxy.exceptionNow();
            fail( "ProxyException expected" );
        }
        catch( final ProxyException e )
        {
            // without measureExceptions the run counts as a normal one
        }
        // This checks existing points rather than calling data, because getMeasurePoint would
        // create the point on first use and make it appear measured.
        assertFalse( measured( "echoNow" ) );
        assertEquals( 1, data( "iTestMethode", "accessCount" ) );
        // Without measureExceptions the exception path calls stop, so the call counts as a normal
        // access and adds no exception.
        assertEquals( 1, data( "exceptionNow", "accessCount" ) );
        assertEquals( 0, data( "exceptionNow", "exceptionCount" ) );
    }

    @Test
    public void reportHoldsThePointsThenEachSnapshotAsItWas() throws Exception
    {
        MeasureFactory.setApplicationName( "ReportApp" );
        MeasureFactory.getMeasurePoint( "report#point" ).addTime( 10 );
        // The snapshot copies the point after its first 10 ms access; the later addTime calls
        // change only the live point.
        MeasureFactory.takeSnapshot( "First" );
        MeasureFactory.getMeasurePoint( "report#point" ).addTime( 30 );
        MeasureFactory.getMeasurePoint( "other#point" ).addTime( 5 );

        final StringWriter out = new StringWriter();
        MeasureFactory.getReport( "report#.*", new DefaultHTMLRenderer(), out );
        final String html = out.toString();
        // Snapshot titles are "Snapshot " plus the name and " (time)". Everything before this
        // index is the table of current points.
        final int snapshot = html.indexOf( "Snapshot First (" );
        assertTrue( html.contains( "<h1>ReportApp</h1>" ) );
        assertTrue( snapshot > 0 );
        // For 10 and 30 ms: count 2, total 40, min 10, max 30, average 40/2=20. Mean square is
        // (100+900)/2=500, less 20²=400 gives variance 100, so the deviation is the Float 10.0.
        // There are no exceptions.
        assertTrue( html.substring( 0, snapshot ).contains( "<td>report#point</td><td>2</td><td>40</td><td>10</td><td>30</td><td>20</td><td>10.0</td><td>0</td>" ) );
        assertTrue( html.substring( snapshot ).contains( "<td>report#point</td><td>1</td><td>10</td>" ) );
        // The pattern must match the whole name, so other#point is left out of every table.
        assertFalse( html.contains( "other#point" ) );
        try
        {
            // The null renderer is rejected before anything is written. The null pattern alone
            // would have meant all names.
            MeasureFactory.getReport( null, null, out );
            fail( "RendererMustNotBeNullException expected" );
        }
        catch( final RendererMustNotBeNullException e )
        {
            // expected
        }
    }

    @Test( expected = InvalidMeasureDataTypeException.class )
    public void deviationIsNoLong() throws Exception
    {
        // A fresh point's deviation is a Float, so getAsLong throws.
        data( "test#deviation", "deviation" );
    }
}
