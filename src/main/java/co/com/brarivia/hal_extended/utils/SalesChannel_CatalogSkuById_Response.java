/*
 * Builds the HAL reply for a SKU lookup. It takes the current in-message body as the SKU id and
 * puts it in a SalesChannel_CatalogSkuIdByCode_Hal_Model with an about link to the request path.
 * No response code header is set here.
 */
package co.com.brarivia.hal_extended.utils;

import co.com.brarivia.basehal_models.About_Model;
import co.com.brarivia.basehal_models.Link_Model;
import co.com.brarivia.extendedhal_models.SalesChannel_CatalogSkuIdByCode_Hal_Model;
import co.com.brarivia.hal.utils.Repository_Base_Response;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.apache.camel.Exchange;

public class SalesChannel_CatalogSkuById_Response extends Repository_Base_Response<SalesChannel_CatalogSkuIdByCode_Hal_Model> {
    @Override
    public SalesChannel_CatalogSkuIdByCode_Hal_Model GetHalRepresentation(Exchange exchange, int status, String title, String detail, String type) throws JsonProcessingException {
        SalesChannel_CatalogSkuIdByCode_Hal_Model base = new SalesChannel_CatalogSkuIdByCode_Hal_Model();

        // The body becomes text with every double quote removed, so a JSON string body "123"
        // yields 123, and a null body becomes the text null.
        base.setsku_id(String.valueOf(exchange.getIn().getBody()).replace("\"", ""));

        Link_Model link = new Link_Model();
        About_Model about = new About_Model((String) exchange.getIn().getHeader("CamelHttpPath"));
        link.setAbout(about);

        base.set_link(link);
        return base;
    }
}
