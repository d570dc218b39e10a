package de.dratefen.jmeasurement.example.proxy;

public interface IProxy
{
    /**
     * @param line
     *            is the one it takes and returns.
     * @return the same line as the input is.
     */
    public String echo( String line );

    /**
     * @param linie
     *            the line that will "now" be echo to the caller.
     */
    void echoNow( String linie );

    /**
     * CProxy always throws here after its wait.
     */
    public void exceptionNow() throws ProxyException;

    public String iTestMethode( String line );
}
