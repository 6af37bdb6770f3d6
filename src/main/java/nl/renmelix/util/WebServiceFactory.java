package nl.renmelix.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;

import javax.ws.rs.ext.ContextResolver;

import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;
import org.jboss.resteasy.client.jaxrs.engines.URLConnectionEngine;
import org.jboss.resteasy.plugins.interceptors.encoding.AcceptEncodingGZIPFilter;
import org.jboss.resteasy.plugins.interceptors.encoding.GZIPDecodingInterceptor;

/**
 * RESTEasy clients on HttpURLConnection. JSON is read by the Jackson provider, which RESTEasy
 * registers by itself from resteasy-jackson2-provider, with JacksonConfig's mapper; answers may
 * come gzip-compressed, as @GZIP on the service interfaces asks.
 */
public class WebServiceFactory {

    /**
     * Largest answer, once unzipped, that the client accepts: a full revision fits in it.
     */
    private static final int MAX_UNZIPPED_SIZE = 64 * 1024 * 1024;

    public enum Protocol {
        HTTP("http"),
        HTTPS("https");

        private final String scheme;

        Protocol(String scheme) {
            this.scheme = scheme;
        }
    }

    private WebServiceFactory() {
    }

    /**
     * A client proxy of the service interface at protocol://host:port followed by basePath, e.g.
     * HTTP, "example.com", 8282 and "" give http://example.com:8282.
     */
    public static <T> T create(Class<T> serviceClass, Protocol protocol, String host, int port, String basePath) {
        String uri = String.format("%s://%s:%d%s", protocol.scheme, host, port, basePath);
        return createClient().target(uri).proxy(serviceClass);
    }

    public static ResteasyWebTarget createTarget(URL url) {
        return createClient().target(url.toString());
    }

    private static ResteasyClient createClient() {
        final ObjectMapper objectMapper = JacksonConfig.createObjectMapper();
        return new ResteasyClientBuilder()
                .httpEngine(new URLConnectionEngine())
                .register(new ContextResolver<ObjectMapper>() {
                    @Override
                    public ObjectMapper getContext(Class<?> type) {
                        return objectMapper;
                    }
                })
                .register(AcceptEncodingGZIPFilter.class)
                .register(new GZIPDecodingInterceptor(MAX_UNZIPPED_SIZE))
                .build();
    }
}
