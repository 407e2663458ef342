package co.com.brarivia.utils.http;

import org.apache.http.HttpEntity;

/**
 * Holds one response: status code, raw entity and body text. After a 204 the entity is null and
 * the text is empty.
 */
public class Leg_HttpResponse {
    
    private String ResponseAsString;
    private HttpEntity Entity;
    private int StatusCode;

    public HttpEntity getEntity() {
        return Entity;
    }

    /**
     * 
     * @param Entity Objeto con la respuesta http, etiquetada como org.apache.http.HttpEntity
     * Se define la respuesta como un objeto para posteriormente redefinir como una cadena de caracteres
     */
    public void setEntity(HttpEntity Entity) {
        this.Entity = Entity;
    }

    public String getResponseAsString() {
        return ResponseAsString;
    }

    /**
     * 
     * @param ResponseAsString Cadena de caracteres con la respuesta http descontextualizada
     */
    public void setResponseAsString(String ResponseAsString) {
        this.ResponseAsString = ResponseAsString;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int StatusCode) {
        this.StatusCode = StatusCode;
    }
    
    
    
}
