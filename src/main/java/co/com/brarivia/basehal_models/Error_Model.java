package co.com.brarivia.basehal_models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a problem response's errors array.
 */
public class Error_Model {

    @JsonProperty("title")
    private String title;

    @JsonProperty("detail")
    private String detail;

    public Error_Model(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
