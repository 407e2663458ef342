/*
 * Builds the minimal HAL wrapper for synchronous replies. It returns a Sync_Base_Hal_Model whose
 * only content is a self link to the request path, and it writes the status argument to the out
 * message's HTTP response code header.
 */
package co.com.brarivia.hal.utils;

import co.com.brarivia.basehal_models.Link_Model;
import co.com.brarivia.basehal_models.Self_Model;
import co.com.brarivia.basehal_models.Sync_Base_Hal_Model;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Sync_Base_Hal_Response extends Repository_Base_Response<Sync_Base_Hal_Model> {

    private static final Logger LOG = LoggerFactory.getLogger(Sync_Base_Hal_Response.class);

    @Override
    public Sync_Base_Hal_Model GetHalRepresentation(Exchange exchange, int status, String title, String detail, String type) throws JsonProcessingException {
        Sync_Base_Hal_Model base = new Sync_Base_Hal_Model();

        Link_Model link = new Link_Model();
        Self_Model self = new Self_Model();

        // The self href is the request path that Camel keeps in the CamelHttpPath header.
        self.setHref((String)exchange.getIn().getHeader("CamelHttpPath"));
        link.setSelf(self);

        base.set_link(link);

        // Only this header receives the status; the returned body carries the link alone.
        exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, status);

        return base;
    }
}
