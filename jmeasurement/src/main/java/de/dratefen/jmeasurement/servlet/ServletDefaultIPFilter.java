package de.dratefen.jmeasurement.servlet;

import java.util.ArrayList;
import java.util.Map;

import jregex.WildcardPattern;

/**
 * <p>
 * ServletDefaultIPFilter is the default
 * {@link de.dratefen.jmeasurement.servlet.FilterIP} implementation.
 * For filter configuration options see {@link #init(Map)}
 * </p>
 * <p>
 * The filter supports the '?' for a single characters and the '*' for zero or
 * more characters special characters. The charcater '[' marks the array
 * definition.
 * For example: '[10.1.*]' matches all addresses in the '10.1.0.0' class B network.
 * </p>
 */
public class ServletDefaultIPFilter implements FilterIP {
    /** include ip filter */
    public static final String KEY_INCLUDE_IP_LIST = "INCLUDE_IP_LIST";
    /** exclude filter */
    public static final String KEY_EXCLUDE_IP_LIST = "EXCLUDE_IP_LIST";

    /** including ip list */
    private ArrayList<WildcardPattern> includeClientIpList;
    /** exclude list */
    private ArrayList<WildcardPattern> excludeClientIpList;

    /** singelton instance */
    private static ServletDefaultIPFilter instance = new ServletDefaultIPFilter();

    /**
     * factory method
     * @return instance
     */
    public static FilterIP getInstance() {
        return ServletDefaultIPFilter.instance;
    }

    /**
     * <p>
     * init the filter.
     * </p>
     * <p>
     * accepted options for KEY_INCLUDE_IP_LIST and KEY_EXCLUDE_IP_LIST are:<br/>
     * 10.* <br/>
     * [10.1.1.*;172.12.3.?]<br/>
     * default includes all ip's.<br/>
     * </p>
     */
    @Override
    public final void init(final Map<String, String> options) {
        // With no INCLUDE_IP_LIST option every address passes the include step, so only exclusions
        // can reject it.
        String includeIps = "*";
        String excludeIps = "";
        if (options.containsKey(KEY_INCLUDE_IP_LIST)) {
            includeIps = options.get(KEY_INCLUDE_IP_LIST);
        }
        if (options.containsKey(KEY_EXCLUDE_IP_LIST)) {
            excludeIps = options.get(KEY_EXCLUDE_IP_LIST);
        }
        String[] includeClientIps = CSVStrings.csvStringToArray(includeIps, ';', '"');
        String[] excludeClientIps = CSVStrings.csvStringToArray(excludeIps, ';', '"');
        // Both lists are replaced on every call on the one shared instance, so the last init
        // decides the lists for all callers of getInstance.
        includeClientIpList = new ArrayList<WildcardPattern>();
        for (String clientIP : includeClientIps) {
            // Each include entry becomes its own wildcard pattern, where '?' matches one character
            // and '*' matches any run of characters.
            includeClientIpList.add(new WildcardPattern(clientIP));
        }
        excludeClientIpList = new ArrayList<WildcardPattern>();
        for (String clientIP : excludeClientIps) {
            excludeClientIpList.add(new WildcardPattern(clientIP));
        }
    }

    /**
     * checks the client IP if in definied range.
     * @param clientIP client IP
     * @return true if IP is accepted
     */
    @Override
    public final boolean checkClientIP(final String clientIP) {
        boolean allowed = false;
        for (WildcardPattern pattern : includeClientIpList) {
            allowed = allowed || pattern.matches(clientIP);
        }
        for (WildcardPattern pattern : excludeClientIpList) {
            allowed = allowed && !pattern.matches(clientIP);
        }
        return allowed;
    }

}
