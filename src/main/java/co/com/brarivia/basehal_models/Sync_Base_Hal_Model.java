package co.com.brarivia.basehal_models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.otto.edison.hal.HalRepresentation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base of the synchronous HAL responses: _links, and _embedded when items are given.
 */
public class Sync_Base_Hal_Model extends HalRepresentation {

    @JsonProperty("_links")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Link_Model _links;

    @JsonProperty("_embedded")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Map<String, List<Object>> _embedded;

    public Sync_Base_Hal_Model() {
        super();
    }

    /**
     * Puts the items under _embedded as {embeddedName: [items]}.
     */
    public Sync_Base_Hal_Model(List<Object> items, String embeddedName) {
        super();
        this._embedded = Collections.singletonMap(embeddedName, items);
    }

    public void set_link(Link_Model _links) {
        this._links = _links;
    }
}
