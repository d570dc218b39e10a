package de.dratefen.jmeasurement.servlet;

import java.util.Map;

/**
 * interface for user defined IP filter
 */
public interface FilterIP {
    /**
     * init filter.
     * @param options user definied options.
     */
    void init(Map<String, String> options);

    /**
     * checks for client IP.
     * @param clientIP client IP
     * @return true if client is allowed
     */
    boolean checkClientIP(String clientIP);
}
