package de.dratefen.jmeasurement;

import java.util.Properties;

/**
 * The options read by {@link MeasureFactory#configure()}.
 */
public class Configuration extends Properties
{
    private static final long serialVersionUID = 1L;

    /**
     * @return true when the key is set to "true"; false when it is not set.
     */
    public boolean getBoolean( final String key )
    {
        return Boolean.parseBoolean( getProperty( key ) );
    }
}
