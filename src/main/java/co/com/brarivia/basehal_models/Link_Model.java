package co.com.brarivia.basehal_models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The HAL _links object; a link that is not set is left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Link_Model {

    @JsonProperty("self")
    private Self_Model self;

    @JsonProperty("about")
    private About_Model about;

    public void setSelf(Self_Model self) {
        this.self = self;
    }

    public void setAbout(About_Model about) {
        this.about = about;
    }
}
