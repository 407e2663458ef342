/*
 * Holds the href of a HAL self link, written by Jackson from the private field.
 */
package co.com.brarivia.basehal_models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The HAL self link: {"href": "..."}.
 */
public class Self_Model {

    @JsonProperty("href")
    private String href;

    public void setHref(String href) {
        this.href = href;
    }
}
