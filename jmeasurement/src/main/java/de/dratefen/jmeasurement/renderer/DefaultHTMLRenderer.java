package de.dratefen.jmeasurement.renderer;

import de.dratefen.jmeasurement.MeasurePoint;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Renders the report as one HTML page: the application name, then a table of measure points for
 * the current points and for each snapshot.
 */
public class DefaultHTMLRenderer
{
    public void begin( final String applicationName, final Writer out ) throws IOException
    {
        out.write( "<html>\n<head><title>" + escape( applicationName ) + "</title></head>\n<body>\n<h1>"
            + escape( applicationName ) + "</h1>\n" );
    }

    /**
     * Writes the title and a table with a row for each point whose name matches the filter.
     */
    public void table( final String title, final Collection<MeasurePoint> points, final Pattern filter,
                       final Writer out ) throws IOException
    {
        out.write( "<h2>" + escape( title ) + "</h2>\n<table border=\"1\">\n<tr><th>name</th>" );
        for( final String dataName : MeasurePoint.DATA_NAMES )
        {
            out.write( "<th>" + dataName + "</th>" );
        }
        out.write( "</tr>\n" );
        for( final MeasurePoint point : points )
        {
            if( filter.matcher( point.getName() ).matches() )
            {
                out.write( "<tr><td>" + escape( point.getName() ) + "</td>" );
                for( final String dataName : MeasurePoint.DATA_NAMES )
                {
                    out.write( "<td>" + point.getData( dataName ).getValue() + "</td>" );
                }
                out.write( "</tr>\n" );
            }
        }
        out.write( "</table>\n" );
    }

    public void end( final Writer out ) throws IOException
    {
        out.write( "</body>\n</html>\n" );
    }

    private static String escape( final String text )
    {
        return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
    }
}
