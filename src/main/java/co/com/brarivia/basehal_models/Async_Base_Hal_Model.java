/*
 * Defines the JSON body of an accepted-style HAL reply. Jackson writes each private field under
 * its @JsonProperty key, so no getters are needed. Callers fill it only through the setters.
 * Base_Problem_Hal_Model extends it, adds errors and leaves out instance.
 */
package co.com.brarivia.basehal_models;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.otto.edison.hal.HalRepresentation;

/**
 * The accepted-style HAL response.
 */
public class Async_Base_Hal_Model extends HalRepresentation {

    @JsonProperty("message_id")
    private String message_id;

    @JsonProperty("_links")
    private Link_Model _links;

    @JsonProperty("datetime")
    private String datetime;

    @JsonProperty("detail")
    private String detail;

    @JsonProperty("source_system")
    private String source_system;

    /**
     * Written as a JSON number, while success stays text; the tests expect "true" or "false".
     */
    @JsonProperty("status")
    private int status;

    @JsonProperty("success")
    private String success;

    @JsonProperty("title")
    private String title;

    @JsonProperty("type")
    private String type;

    /**
     * The tests show it filled with a journal path that ends in the message id, such as
     * /api/utils/logs/journal-messages/message-id/m-2.
     */
    @JsonProperty("instance")
    private String instance;

    public void setmessage_id(String message_id) {
        this.message_id = message_id;
    }

    public void set_links(Link_Model _links) {
        this._links = _links;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setsource_system(String source_system) {
        this.source_system = source_system;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
