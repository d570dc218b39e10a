package de.dratefen.jmeasurement.servlet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * ServletIPFilter is a servlet filter which filter requests based on the
 * client IP. To configurate the filter you can set the following init
 * parameters in the web.xml.
 * </p>
 * <p>
 * FilterIPClass : set the user defined IP filter class, e.g.
 * {@link de.dratefen.jmeasurement.servlet.ServletDefaultIPFilter} which reads the
 * configuration from
 * the init parameter.
 * </p>
 * <p>
 * For more information see {@link FilterIP}
 * </p>
 */
public class ServletIPFilter implements Filter {
    /** filter */
    private FilterIP filterIP;

    /**
     * does nothing.
     */
    @Override
    public void destroy() {
    }

    /**
     * filter def.
     */
    @Override
    public final void doFilter(final ServletRequest request,
            final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        String remoteAddr = request.getRemoteAddr();
        // A request without a remote address skips the check and always goes on down the chain.
        if (remoteAddr == null) {
            chain.doFilter(request, response);
        } else if (filterIP.checkClientIP(remoteAddr)) {
            chain.doFilter(request, response);
        } else {
            // The cast requires an HTTP response. Any other response type throws
            // ClassCastException here instead of sending 403.
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN, "access denied.");
        }
    }

    /**
     * <p>
     * init the filter.
     * </p>
     * <p>
     * creates the FilterIP instance through the getInstance factory method
     * of the class named by FilterIPClass and passes all init parameters to
     * it as options.
     * </p>
     */
    @Override
    public final void init(final FilterConfig config) throws ServletException {
        // FilterIPClass must be set. A null name makes Class.forName throw NullPointerException,
        // which none of the catches below handle.
        String className = config.getInitParameter("FilterIPClass");
        Class<?> myClass;
        try {
            myClass = Class.forName(className);
            Method method = myClass.getMethod("getInstance");
            // The factory is invoked with a null receiver, so getInstance must be public, static
            // and take no arguments. The result must implement FilterIP.
            filterIP = (FilterIP) method.invoke(null);
            // Every init parameter is passed on, FilterIPClass included. The IP filter picks out
            // its own keys, such as INCLUDE_IP_LIST.
            Map<String, String> options = new HashMap<String, String>();
            Enumeration<String> e = config.getInitParameterNames();
            while (e.hasMoreElements()) {
                String name = e.nextElement();
                options.put(name, config.getInitParameter(name));
            }
            filterIP.init(options);
        } catch (ClassNotFoundException err) {
            // Each reflection failure is wrapped in ServletException so that the container reports
            // the filter as failed to start.
            throw new ServletException("can't find FilterIP factory class:"
                    + className, err);

        } catch (SecurityException err) {
            throw new ServletException("can't find factory methode", err);

        } catch (NoSuchMethodException err) {
            throw new ServletException("can't find factory methode", err);

        } catch (IllegalArgumentException err) {
            throw new ServletException("can't invoke factory methode", err);

        } catch (IllegalAccessException err) {
            throw new ServletException("can't invoke factory methode", err);

        } catch (InvocationTargetException err) {
            throw new ServletException("can't invoke factory methode", err);

        }
    }

}
