package co.com.brarivia.request_models;

/**
 * Request model named by ModelsEnum.InventoryRequestModel.
 */
public class InventoryRequestModel {
}
