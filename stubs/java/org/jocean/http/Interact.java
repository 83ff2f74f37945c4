package org.jocean.http;

import io.netty.handler.codec.http.HttpMethod;

import org.jocean.http.client.impl.DefaultHttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.HeaderParam;
import javax.ws.rs.QueryParam;

import rx.Observable;

/**
 * Stand-in for jocean-http's org.jocean.http.Interact (library not served): collects one request
 * and sends it when execution() is subscribed. uri() keeps only scheme, host and port of the base
 * URL; path() is the whole request path. reqbean() turns the bean's JAX-RS @HeaderParam and
 * @QueryParam fields and getters (its class and superclasses; null values left out) into headers
 * and query parameters.
 */
public class Interact {
    private final DefaultHttpClient client;
    private final EnumSet<Feature> features = EnumSet.noneOf(Feature.class);
    private HttpMethod method = HttpMethod.GET;
    private String uri;
    private String path = "/";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> queries = new LinkedHashMap<String, String>();
    private MessageBody body;

    Interact(DefaultHttpClient client) {
        this.client = client;
    }

    public Interact feature(Feature... features) {
        for (Feature feature : features) {
            this.features.add(feature);
        }
        return this;
    }

    public Interact method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public Interact uri(String uri) {
        this.uri = uri;
        return this;
    }

    public Interact path(String path) {
        this.path = path;
        return this;
    }

    public Interact reqbean(Object bean) {
        for (Class<?> cls = bean.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                addParam(bean, field);
            }
            for (Method getter : cls.getDeclaredMethods()) {
                if (getter.getParameterTypes().length == 0) {
                    addParam(bean, getter);
                }
            }
        }
        return this;
    }

    private void addParam(Object bean, AnnotatedElement member) {
        HeaderParam header = member.getAnnotation(HeaderParam.class);
        QueryParam query = member.getAnnotation(QueryParam.class);
        if (header == null && query == null) {
            return;
        }
        Object value;
        try {
            ((java.lang.reflect.AccessibleObject) member).setAccessible(true);
            value = member instanceof Field ? ((Field) member).get(bean) : ((Method) member).invoke(bean);
        } catch (Exception e) {
            throw new IllegalArgumentException("can't read " + ((Member) member).getName(), e);
        }
        if (value == null) {
            return;
        }
        if (header != null) {
            headers.put(header.value(), String.valueOf(value));
        }
        if (query != null) {
            queries.put(query.value(), String.valueOf(value));
        }
    }

    public Interact body(Object bean, ContentEncoder encoder) {
        return body(encoder.encode(bean));
    }

    public Interact body(MessageBody body) {
        this.body = body;
        return this;
    }

    /**
     * Sends the request when subscribed, on the subscriber's thread, and emits the response body.
     */
    public Observable<MessageBody> execution() {
        final URL url;
        try {
            URL base = new URL(uri);
            StringBuilder file = new StringBuilder(path);
            for (Map.Entry<String, String> query : queries.entrySet()) {
                file.append(file.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(query.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(query.getValue(), "UTF-8"));
            }
            url = new URL(base.getProtocol(), base.getHost(), base.getPort(), file.toString());
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            return Observable.error(e);
        }
        return client.exchange(method.name(), url, headers, body, features.contains(Feature.ENABLE_LOGGING));
    }
}
