/*
 * Common base of the HAL response builders; each subclass turns an exchange plus status, title,
 * detail and type into its own HAL type.
 */
package co.com.brarivia.hal.utils;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.otto.edison.hal.HalRepresentation;

import org.apache.camel.Exchange;
import org.apache.camel.PropertyInject;

public abstract class Repository_Base_Response<T extends HalRepresentation> {

    /**
     * Filled by Camel from the container.name placeholder.
     */
    @PropertyInject("{{container.name}}")
    private String containerName;

    public abstract T GetHalRepresentation(Exchange exchange, int status, String title, String detail, String type) throws JsonProcessingException;

    public String getContainerName() {
        // Returned with a fixed prefix, so abc reads JBOSSFUSE : abc.
        return "JBOSSFUSE : "+this.containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }
}
