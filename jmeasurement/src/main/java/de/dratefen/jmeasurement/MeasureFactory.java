package de.dratefen.jmeasurement;

import de.dratefen.jmeasurement.exception.RendererMustNotBeNullException;
import de.dratefen.jmeasurement.renderer.DefaultHTMLRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Static entry point of the measurement: monitors, measuring proxies, snapshots, the report and the
 * configuration with its timer plugins.
 */
public final class MeasureFactory
{
    /** The measure points by name, in name order; safe to iterate while others measure. */
    private static final Map<String, MeasurePoint> POINTS = new ConcurrentSkipListMap<>();

    /** The snapshots in the order they were taken: their title and the points as they were. */
    private static final List<Map.Entry<String, List<MeasurePoint>>> SNAPSHOTS = new CopyOnWriteArrayList<>();

    private static volatile String applicationName = "JMeasurement";

    private static volatile Configuration config = new Configuration();

    private MeasureFactory()
    {
    }

    public static void setApplicationName( final String name )
    {
        applicationName = name;
    }

    public static String getApplicationName()
    {
        return applicationName;
    }

    /**
     * Reads jmeasurement.properties from the classpath, when there is one, and starts every
     * JMTimerPlugin named in TIMER_PLUGINS (comma-separated) on a daemon timer.
     */
    public static void configure()
    {
        final Configuration read = new Configuration();
        try( InputStream in = MeasureFactory.class.getClassLoader().getResourceAsStream( "jmeasurement.properties" ) )
        {
            if( in != null )
            {
                read.load( in );
            }
        }
        catch( final IOException e )
        {
            throw new UncheckedIOException( e );
        }
        config = read;
        for( final String className : read.getProperty( "TIMER_PLUGINS", "" ).split( "," ) )
        {
            if( !className.trim().isEmpty() )
            {
                startTimerPlugin( className.trim() );
            }
        }
    }

    private static void startTimerPlugin( final String className )
    {
        final JMTimerPlugin plugin;
        try
        {
            plugin = (JMTimerPlugin) Class.forName( className ).getDeclaredConstructor().newInstance();
        }
        catch( final ReflectiveOperationException e )
        {
            throw new IllegalArgumentException( "can't start timer plugin " + className, e );
        }
        new Timer( className, true ).schedule( new TimerTask()
        {
            @Override
            public void run()
            {
                plugin.doWork();
            }
        }, plugin.getDelay(), plugin.getPeriod() );
    }

    public static Configuration getConfig()
    {
        return config;
    }

    /**
     * @return the measure point of that name, created on first use.
     */
    public static MeasurePoint getMeasurePoint( final String name )
    {
        return POINTS.computeIfAbsent( name, MeasurePoint::new );
    }

    public static Collection<MeasurePoint> getMeasurePoints()
    {
        return POINTS.values();
    }

    /**
     * @return a started monitor of the measure point of that name.
     */
    public static Monitor start( final String name )
    {
        return new Monitor( getMeasurePoint( name ) );
    }

    /**
     * Keeps a copy of every measure point as it is now, under the name and the time taken.
     */
    public static void takeSnapshot( final String name )
    {
        final List<MeasurePoint> copies = new ArrayList<>();
        for( final MeasurePoint point : POINTS.values() )
        {
            copies.add( point.copy() );
        }
        final String time = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date() );
        SNAPSHOTS.add( new AbstractMap.SimpleImmutableEntry<>( name + " (" + time + ")", copies ) );
    }

    /**
     * Writes the current measure points, then each snapshot, through the renderer.
     *
     * @param pattern regular expression that the point names must match, null for all.
     */
    public static void getReport( final String pattern, final DefaultHTMLRenderer renderer, final Writer out )
        throws RendererMustNotBeNullException, IOException
    {
        if( renderer == null )
        {
            throw new RendererMustNotBeNullException( "a report needs a renderer" );
        }
        final Pattern filter = Pattern.compile( pattern == null ? ".*" : pattern );
        renderer.begin( applicationName, out );
        renderer.table( "Measure points", POINTS.values(), filter, out );
        for( final Map.Entry<String, List<MeasurePoint>> snapshot : SNAPSHOTS )
        {
            renderer.table( "Snapshot " + snapshot.getKey(), snapshot.getValue(), filter, out );
        }
        renderer.end( out );
    }

    /**
     * @return a proxy over the interfaces of the object's class that measures every method.
     */
    public static Object registerInterface( final Object object, final boolean withClassName,
                                            final boolean measureExceptions )
    {
        return registerInterface( object, withClassName, measureExceptions, null );
    }

    /**
     * @return a proxy over the interfaces of the object's class that measures the named methods
     *         (all when methodNames is null) under "class name#method name", or just the method
     *         name without the class name.
     */
    public static Object registerInterface( final Object object, final boolean withClassName,
                                            final boolean measureExceptions, final String[] methodNames )
    {
        final Class<?> type = object.getClass();
        final List<String> measured = methodNames == null ? null : Arrays.asList( methodNames );
        return Proxy.newProxyInstance( type.getClassLoader(), type.getInterfaces(), ( proxy, method, args ) -> {
            final String name = method.getName();
            final Monitor monitor = measured == null || measured.contains( name )
                ? start( withClassName ? type.getName() + "#" + name : name ) : null;
            final Object result;
            try
            {
                result = method.invoke( object, args );
            }
            catch( final InvocationTargetException e )
            {
                if( monitor != null && measureExceptions )
                {
                    monitor.setException( e.getCause() );
                }
                else if( monitor != null )
                {
                    monitor.stop();
                }
                throw e.getCause();
            }
            if( monitor != null )
            {
                monitor.stop();
            }
            return result;
        } );
    }
}
