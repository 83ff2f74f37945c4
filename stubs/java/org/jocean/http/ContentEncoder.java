package org.jocean.http;

/**
 * Stand-in for jocean-http's org.jocean.http.ContentEncoder (library not served): turns a bean
 * into a request body of its content type.
 */
public interface ContentEncoder {
    MessageBody encode(Object bean);
}
