package nl.renmelix.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonConfig {

    private JacksonConfig() {
    }

    /**
     * The mapper for sync files, stored documents and the web client. Unknown properties are
     * skipped, as stored documents also carry the store's own keys (_id, _rev).
     */
    public static ObjectMapper createObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper;
    }
}
