package org.jocean.http;

/**
 * Stand-in for jocean-http's org.jocean.http.Feature (library not served): the one feature the app
 * turns on, ENABLE_LOGGING, makes the client log each request line and response status.
 */
public enum Feature {
    ENABLE_LOGGING
}
