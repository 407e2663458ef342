/*
 * Serializes the in-message body to JSON with Jackson and keeps the text in the strBody exchange
 * property, leaving the body itself unchanged.
 */
package co.com.brarivia.hal.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BodyUtil {
    
    private static final Logger LOG = LoggerFactory.getLogger(BodyUtil.class);

    public void getStringJson(Exchange exchange) throws Exception {
        String strBody = "";
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            strBody = objectMapper.writeValueAsString(exchange.getIn().getBody());
        } catch (JsonProcessingException e) {
            LOG.error("An error occurred transforming the Object to a character string: {}",
                    e.getMessage());
        }
        // After a serialization error, which is only logged, the property is still set, to the
        // empty string.
        exchange.setProperty("strBody", strBody);
    }
}
