/*
 * Builds the HAL body for asynchronous replies. It fills an Async_Base_Hal_Model from the
 * exchange, the caller's arguments and the container name. It then sets the HTTP response code
 * header on the out message and stores the body's JSON text in the exchange property responseBody.
 * The message id it reports comes from getMessageId, which prefers the ORIGIN_MSG_ID header, then
 * MSG_ID, then the Camel exchange id.
 */
package co.com.brarivia.hal.utils;

import co.com.brarivia.basehal_models.About_Model;
import co.com.brarivia.basehal_models.Async_Base_Hal_Model;
import co.com.brarivia.basehal_models.Link_Model;
import co.com.brarivia.utils.DateUtil;
import co.com.brarivia.utils.HttpUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Async_Base_Hal_Response extends Repository_Base_Response<Async_Base_Hal_Model> {

    private static final Logger LOG = LoggerFactory.getLogger(Async_Base_Hal_Response.class);

    private static final String ORIGIN_MSG_ID = "ORIGIN_MSG_ID";
    private static final String MSG_ID = "MSG_ID";
    private static final String EMPTY_STR = "";

    @Override
    public Async_Base_Hal_Model GetHalRepresentation(Exchange exchange, int statusCode, String title, String detail, String type) throws JsonProcessingException 
    {

        Async_Base_Hal_Model base = new Async_Base_Hal_Model();

        ObjectMapper mapper = new ObjectMapper();

        Link_Model link = new Link_Model();
        // The about link points at the request path that Camel keeps in the CamelHttpPath header.
        About_Model about = new About_Model((String)exchange.getIn().getHeader("CamelHttpPath"));
        String messageId = EMPTY_STR;
        String instance = EMPTY_STR;

        link.setAbout(about);

        messageId = getMessageId(exchange);

        base.setmessage_id(messageId);
        base.set_links(link);
        base.setDatetime(DateUtil.getDateAsString());
        base.setDetail(detail);
        base.setsource_system(this.getContainerName());
        base.setStatus(statusCode);
        // Success is sent as the string true, and the title is derived from the status code
        // through HttpUtil.
        base.setSuccess((Boolean.TRUE).toString());
        base.setTitle(HttpUtil.getTitle(statusCode));
        base.setType(type);

        // The journal link is built only for a non-blank id; for id abc it becomes
        // /api/utils/logs/journal-messages/message-id/abc.
        if(messageId.trim() != null && !messageId.trim().isEmpty()) {
            instance = "/api/utils/logs/journal-messages/message-id/" + messageId;
        }

        base.setInstance(instance);

        exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, statusCode);
        // Serialization runs after every field is set, so the property holds the finished body; a
        // Jackson failure leaves as JsonProcessingException.
        exchange.setProperty("responseBody", mapper.writeValueAsString(base));

        return base;
    }
    
    public static String getMessageId(Exchange exchange){
        LOG.debug("Getting the message identifier");
        // A header counts only when present and its string form is non-empty; e.g. an empty
        // ORIGIN_MSG_ID and a MSG_ID of 42 yield 42.
        if((exchange.getIn().getHeader(ORIGIN_MSG_ID) != null) && !String.valueOf(exchange.getIn().getHeader(ORIGIN_MSG_ID)).equals("")){
            return String.valueOf(exchange.getIn().getHeader(ORIGIN_MSG_ID));
        } else if (exchange.getIn().getHeader(MSG_ID) != null && !String.valueOf(exchange.getIn().getHeader(MSG_ID)).equals("")) {
            return String.valueOf(exchange.getIn().getHeader(MSG_ID));
        } else {
            return exchange.getExchangeId();
        }
    }
}
