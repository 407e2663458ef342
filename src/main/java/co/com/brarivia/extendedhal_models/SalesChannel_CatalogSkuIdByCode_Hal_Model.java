/*
 * Response body model that adds one SKU identifier to the synchronous HAL base and is filled by
 * SalesChannel_CatalogSkuById_Response.
 */
package co.com.brarivia.extendedhal_models;

import co.com.brarivia.basehal_models.Sync_Base_Hal_Model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SalesChannel_CatalogSkuIdByCode_Hal_Model extends Sync_Base_Hal_Model {

    /**
     * Written and read under the JSON key sku_id.
     */
    @JsonProperty("sku_id")
    private String sku_id;

    public SalesChannel_CatalogSkuIdByCode_Hal_Model() {
        super();
    }

    //hal structure
    public SalesChannel_CatalogSkuIdByCode_Hal_Model (List<Object> items, String embeddedName) {
        super(items, embeddedName);
    }

    public String getsku_id(){
        return this.sku_id;
    }

    public void setsku_id(String sku_id){
        this.sku_id = sku_id;
    }

}
