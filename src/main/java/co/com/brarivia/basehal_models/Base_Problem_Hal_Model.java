package co.com.brarivia.basehal_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The problem HAL response: the async model's fields under the same JSON keys, without instance,
 * plus errors.
 */
@JsonIgnoreProperties(value = "instance")
public class Base_Problem_Hal_Model extends Async_Base_Hal_Model {

    @JsonProperty("errors")
    private Error_Model[] errors;

    public void setErrors(Error_Model[] errors) {
        this.errors = errors;
    }

    public void setDateTime(String datetime) {
        setDatetime(datetime);
    }

    public void setSourceSystem(String source_system) {
        setsource_system(source_system);
    }

    public void setMessage_id(String message_id) {
        setmessage_id(message_id);
    }
}
