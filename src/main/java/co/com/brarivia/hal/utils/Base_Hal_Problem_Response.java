/*
 * Builds the problem HAL body for a failed exchange. It turns the message of the exception Camel
 * stored under Exchange.EXCEPTION_CAUGHT into a list of errors. It fills the common fields from
 * the exchange, the arguments and the container name, and sets the HTTP response code header on
 * the out message. Unlike the asynchronous builder, it marks success as false and stores no JSON
 * in an exchange property.
 */
package co.com.brarivia.hal.utils;

import co.com.brarivia.basehal_models.About_Model;
import co.com.brarivia.basehal_models.Base_Problem_Hal_Model;
import co.com.brarivia.basehal_models.Error_Model;
import co.com.brarivia.basehal_models.Link_Model;
import co.com.brarivia.basehal_models.Self_Model;
import co.com.brarivia.utils.DateUtil;
import co.com.brarivia.utils.HttpUtil;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Base_Hal_Problem_Response extends Repository_Base_Response<Base_Problem_Hal_Model>{
    
    private static final Logger LOG = LoggerFactory.getLogger(Base_Hal_Problem_Response.class);

    private static final String ORIGIN_MSG_ID = "ORIGIN_MSG_ID";
    private static final String MSG_ID = "MSG_ID";
    private static final String EMPTY_STR = "";

    @Override
    public Base_Problem_Hal_Model GetHalRepresentation(Exchange exchange, int statusCode, String title, String detail, String type) throws JsonProcessingException {
        Base_Problem_Hal_Model baseProblem = new Base_Problem_Hal_Model();
        Link_Model link = new Link_Model();
        Self_Model self = new Self_Model();
        // The self link always gets an empty href; only the about link carries the request path.
        self.setHref(EMPTY_STR);
        link.setSelf(self);
        About_Model about = new About_Model((String) exchange.getIn().getHeader("CamelHttpPath"));
        link.setAbout(about);
        List<Error_Model> errors = new ArrayList<>();
        // With no caught exception, or one whose message is null, the errors and the
        // exception-based type are left unset.
        Exception cause = exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
        if (cause != null && cause.getMessage() != null){
            //Transform the message in the array with the format 
            //<*Body of the message*> with ValidationError.property: <*Property that failed*>
            String[] aCaracteres = cause.getMessage().split ( "property:" );
            for (int i = 0; i < aCaracteres.length; i++) {
                // Fragments still holding the validation header are dropped and each other
                // fragment becomes one Error entry. For example, "Validation failed for:
                // co.com.brarivia.M ... property: sku_id" splits in two, and only " sku_id" is
                // kept, leading space included.
                int intIndex = aCaracteres[i].indexOf("Validation failed for: co.com.brarivia.");
                if ( intIndex == -1 ){
                    Error_Model error = new Error_Model("Error", aCaracteres[i]);
                    errors.add(error);
                }
            }
            // The array is sized from the filtered list, so it is empty when every fragment was
            // dropped.
            baseProblem.setErrors(errors.toArray(new Error_Model[errors.size()]));
            baseProblem.setType(cause.getClass().getCanonicalName());
        }

        baseProblem.set_links(link);
        baseProblem.setDetail(detail);
        baseProblem.setStatus(statusCode);
        baseProblem.setDateTime(DateUtil.getDateAsString());
        baseProblem.setTitle(HttpUtil.getTitle(statusCode));
        baseProblem.setSourceSystem(this.getContainerName());
        // A given type wins; without one, the caught exception's class stays the type.
        if (type != null) {
            baseProblem.setType(type);
        }
        baseProblem.setSuccess((Boolean.FALSE).toString());
        
        // Uses the same precedence as the asynchronous builder: ORIGIN_MSG_ID, then MSG_ID, then
        // the exchange id.
        baseProblem.setMessage_id(getMessageId(exchange));
        exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, statusCode);
        return baseProblem;
    }

    public static String getMessageId(Exchange exchange){
        LOG.debug("Getting the message identifier");
        if((exchange.getIn().getHeader(ORIGIN_MSG_ID) != null) && !String.valueOf(exchange.getIn().getHeader(ORIGIN_MSG_ID)).equals("")){
            return String.valueOf(exchange.getIn().getHeader(ORIGIN_MSG_ID));
        } else if (exchange.getIn().getHeader(MSG_ID) != null && !String.valueOf(exchange.getIn().getHeader(MSG_ID)).equals("")) {
            return String.valueOf(exchange.getIn().getHeader(MSG_ID));
        } else {
            return exchange.getExchangeId();
        }
    }
}
