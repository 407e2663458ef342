/*
 * Maps each request-model constant to the fully qualified class name of its model, read through
 * the public field.
 */
package co.com.brarivia.enums;

public enum ModelsEnum {
    OrderDispatchRequestModel("co.com.brarivia.request_models.OrderDispatchRequestModel"),
    InventoryRequestModel("co.com.brarivia.request_models.InventoryRequestModel"),
    PriceRequestModel("co.com.brarivia.request_models.PriceRequestModel");

    /**
     * Set once by the constructor; it holds a plain class name string.
     */
    public final String classNameSpace;

    private ModelsEnum(String classNameSpace) {
        this.classNameSpace = classNameSpace;
    }

}
