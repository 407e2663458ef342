package co.com.brarivia.request_models;

/**
 * Request model named by ModelsEnum.PriceRequestModel.
 */
public class PriceRequestModel {
}
