/*
 * Sends one request with Apache HttpClient and packs the status code, the entity and the body text
 * into a Leg_HttpResponse. PATCH, POST and PUT carry a JSON body, and GET carries none. Each call
 * builds its own client in try-with-resources, so no state is shared between calls. The client is
 * closed before the method returns, and the body has already been read into a string by then. Only
 * a 204 reply skips body reading, leaving the entity null and the text empty. Exceptions from
 * building or sending the request reach the caller unchanged.
 */
package co.com.brarivia.utils.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Leg_HttpRequest {

    /**
     * Sends the JSONObject's toString() as a UTF-8 application/json PATCH body. A null jsonObject
     * throws NullPointerException before anything is sent.
     */
    public static Leg_HttpResponse EjecutarPatch(String uri, RequestConfig requestConfig, JSONObject jsonObject, final Header[] headers, int timeOut) throws Exception {
        Leg_HttpResponse responseHttp = null;
        // timeOut, in seconds, only sets how long the client's pooled connections may live. The
        // connect and socket timeouts come from requestConfig.
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().setConnectionTimeToLive(timeOut, TimeUnit.SECONDS).build()) {
            HttpPatch httpPatch = new HttpPatch(uri);
            httpPatch.setConfig(requestConfig);
            // With null headers the request carries no caller headers. The JSON content type still
            // travels on the entity.
            if (headers != null) {
                httpPatch.setHeaders(headers);
            }
            StringEntity body = new StringEntity(jsonObject.toString(), "UTF-8");
            body.setContentType("application/json");
            httpPatch.setEntity(body);

            HttpResponse response = httpClient.execute(httpPatch);
            int statusCode = response.getStatusLine().getStatusCode();
            String responseString = "";
            HttpEntity entity = null;
            // A 204 has no body to read, so reading is skipped for it. Every other status,
            // including errors, has its entity read into responseString.
            if (statusCode != HttpStatus.SC_NO_CONTENT) {
                entity = response.getEntity();
                // EntityUtils.toString consumes the entity's stream. Callers should use the string
                // rather than read the stored entity again.
                responseString = EntityUtils.toString(entity);
            }
            responseHttp = new Leg_HttpResponse();
            responseHttp.setEntity(entity);
            responseHttp.setStatusCode(statusCode);
            responseHttp.setResponseAsString(responseString);

        } catch (Throwable ex) {
            throw ex;
        }
        return responseHttp;
    }

    /**
     * Works like EjecutarPatch, except that the body arrives as a ready JSON string and is sent as
     * a POST.
     */
    public static Leg_HttpResponse EjecutarPost(String uri, RequestConfig requestConfig, String jsonObject, final Header[] headers, int timeOut) throws Exception {
        Leg_HttpResponse responseHttp = null;
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().setConnectionTimeToLive(timeOut, TimeUnit.SECONDS).build()) {
            HttpPost httpPost = new HttpPost(uri);
            httpPost.setConfig(requestConfig);
            if (headers != null) {
                httpPost.setHeaders(headers);
            }
            // The string is sent exactly as given, encoded as UTF-8. It is not checked to be valid
            // JSON.
            StringEntity body = new StringEntity(jsonObject, "UTF-8");
            body.setContentType("application/json");
            httpPost.setEntity(body);

            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            String responseString = "";
            HttpEntity entity = null;
            if (statusCode != HttpStatus.SC_NO_CONTENT) {
                entity = response.getEntity();
                responseString = EntityUtils.toString(entity);
            }
            responseHttp = new Leg_HttpResponse();
            responseHttp.setEntity(entity);
            responseHttp.setStatusCode(statusCode);
            responseHttp.setResponseAsString(responseString);

        } catch (Throwable ex) {
            throw ex;
        }
        return responseHttp;
    }
    
        /**
         * Works like EjecutarPatch with HttpPut, sending the JSONObject's toString() as the UTF-8
         * JSON body.
         */
        public static Leg_HttpResponse EjecutarPut(String uri, RequestConfig requestConfig, JSONObject jsonObject, final Header[] headers, int timeOut) throws Exception {
        Leg_HttpResponse responseHttp = null;
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().setConnectionTimeToLive(timeOut, TimeUnit.SECONDS).build()) {
            HttpPut httpput = new HttpPut(uri);
            httpput.setConfig(requestConfig);
            if (headers != null) {
                httpput.setHeaders(headers);
            }
            StringEntity body = new StringEntity(jsonObject.toString(), "UTF-8");
            body.setContentType("application/json");
            httpput.setEntity(body);

            HttpResponse response = httpClient.execute(httpput);
            int statusCode = response.getStatusLine().getStatusCode();
            String responseString = "";
            HttpEntity entity = null;
            if (statusCode != HttpStatus.SC_NO_CONTENT) {
                entity = response.getEntity();
                responseString = EntityUtils.toString(entity);
            }
            responseHttp = new Leg_HttpResponse();
            responseHttp.setEntity(entity);
            responseHttp.setStatusCode(statusCode);
            responseHttp.setResponseAsString(responseString);

        } catch (Throwable ex) {
            throw ex;
        }
        return responseHttp;
    }
    /**
     * Sends a GET with no entity. Its status handling and result packing are the same as in the
     * other methods.
     */
    public static Leg_HttpResponse EjecutarGet(String uri, RequestConfig requestConfig, final Header[] headers, int timeOut) throws Exception {
        Leg_HttpResponse responseHttp = null;
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().setConnectionTimeToLive(timeOut, TimeUnit.SECONDS).build()) {
            HttpGet httpGet = new HttpGet(uri);
            httpGet.setConfig(requestConfig);
            if (headers != null) {
                httpGet.setHeaders(headers);
            }

            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            String responseString = "";
            HttpEntity entity = null;
            // As in the other methods, only a 204 leaves the entity null and the text empty.
            if (statusCode != HttpStatus.SC_NO_CONTENT) {
                entity = response.getEntity();
                responseString = EntityUtils.toString(entity);
            }
            responseHttp = new Leg_HttpResponse();
            responseHttp.setEntity(entity);
            responseHttp.setStatusCode(statusCode);
            responseHttp.setResponseAsString(responseString);

        } catch (Throwable ex) {
            throw ex;
        }
        return responseHttp;
    }
}
