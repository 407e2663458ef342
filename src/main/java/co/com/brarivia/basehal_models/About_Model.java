package co.com.brarivia.basehal_models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The HAL about link, pointing at the request path: {"href": "..."}.
 */
public class About_Model {

    @JsonProperty("href")
    private String href;

    public About_Model(String href) {
        this.href = href;
    }
}
