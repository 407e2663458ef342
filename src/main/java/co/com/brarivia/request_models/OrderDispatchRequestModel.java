package co.com.brarivia.request_models;

/**
 * Request model named by ModelsEnum.OrderDispatchRequestModel.
 */
public class OrderDispatchRequestModel {
}
