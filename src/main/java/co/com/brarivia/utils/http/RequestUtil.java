/*
 * Camel bean that calls the REST endpoint named by the CamelHttpUri and CamelHttpMethod headers
 * and writes the reply body and status back onto the in message. executeHttpRestService checks
 * those headers, hands PATCH to executePatch on Apache HttpClient, and sends other methods through
 * HttpURLConnection. Both paths build the URL from the requestParameters property and forward all
 * in-message headers. Timeouts come from the connectionTimeOut and readTimeOut properties and
 * default to 10 seconds. Failures inside the call are caught and become a 500 or 504
 * CamelHttpResponseCode with an error text body.
 */
package co.com.brarivia.utils.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.camel.Exchange;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestUtil {

	private static final Logger LOG = LoggerFactory.getLogger(RequestUtil.class);

	/**
	 * Default timeouts in seconds; callers multiply them by 1000 before use.
	 */
	public static Integer CONECTION_TIMEOUT_DEFAULT = 10;
	public static Integer READ_TIMEOUT_DEFAULT = 10;

	/**
	 * Names of exchange properties, not message headers, read by the getters below.
	 */
	public static String CONECTION_TIMEOUT = "connectionTimeOut";
	public static String READ_TIMEOUT = "readTimeOut";
	public static String REQUEST_PARAMETERS = "requestParameters";

	public static String STR_EMPTY = "";
	/**
	 * Substring searched for in an IOException message so that executePatch can report a connect
	 * timeout as 504.
	 */
	public static String STR_CONNECT_TIME_OUT = "connect timed out";

	/**
	 * Returns without touching the message when the URI or method header is missing or blank.
	 * Otherwise it always sets CamelHttpResponseCode and a body, either the reply text or an error
	 * text.
	 */
	public void executeHttpRestService(Exchange exchange) {
		String error = STR_EMPTY;
		int responseCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;

		if (!isValidRequestParameters(exchange)) {
			return;
		}

		String method = exchange.getIn().getHeader("CamelHttpMethod", String.class);
                // PATCH is diverted because HttpURLConnection.setRequestMethod rejects it with a
                // ProtocolException.
                if (method.equalsIgnoreCase("PATCH")){
                    executePatch(exchange);
                    return;
                }
                
		HttpURLConnection conn = null;
		try {

			URL url = new URL(getUrlRequest(exchange));

			conn = (HttpURLConnection) url.openConnection();
			// Seconds become milliseconds; the default 10 gives 10000 ms for both timeouts.
			conn.setConnectTimeout(getConnectionTimeout(exchange) * 1000);
			conn.setReadTimeout(getReadTimeout(exchange) * 1000);
			conn.setRequestMethod(exchange.getIn().getHeader("CamelHttpMethod", String.class));

			// Every in-message header is sent, including Camel's own such as CamelHttpUri and
			// CamelHttpMethod.
			putHeadersRequest(conn, exchange.getIn().getHeaders());

			conn.setDoOutput(true);
			String jsonInputString = null;
			// GET and DELETE never take the body, so jsonInputString stays null for them and
			// nothing is written.
			if ( !conn.getRequestMethod().equalsIgnoreCase("GET") && !conn.getRequestMethod().equalsIgnoreCase("DELETE")) {
				jsonInputString = exchange.getIn().getBody(String.class);
				LOG.info("BODY QUE INGRESO: {}", jsonInputString);
			}
			LOG.info("Consuming service in Bean ....");
			if (jsonInputString != null) {
				// A failed write is recorded in error and execution still goes on to read the
				// reply. Unless a later exception replaces error, the finally block then puts this
				// error text over the reply body.
				try (OutputStream os = conn.getOutputStream()) {
					byte[] input = jsonInputString.getBytes("utf-8");
					os.write(input, 0, input.length);
				} catch (Exception ex) {
					error = "Error consuming Service in bean util:" + ex.getMessage() + ex.getCause();
					LOG.error(error);
					exchange.getIn().setBody(error);
				}
			} 

			LOG.info("Reading answer in Bean ....");
			BufferedReader br = null;

			// Only 200–299 are read from the input stream. Every other status is read from the
			// error stream, which is null when the reply has no body; then the body is empty.
			if (HttpStatus.SC_OK <= conn.getResponseCode() && conn.getResponseCode() < HttpStatus.SC_MULTIPLE_CHOICES) {
				br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			} else {
				InputStream errorStream = conn.getErrorStream();
				br = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]), "utf-8"));
			}

			StringBuilder response = new StringBuilder();
			String responseLine = null;
			// Lines are trimmed and joined with no separator. For example, the lines "{", "
			// \"a\": 1" and "}" become {"a": 1}.
			while ((responseLine = br.readLine()) != null) {
				response.append(responseLine.trim());
			}
			LOG.info("URL DE CONSUMO EN CALSE executeHttpRestService:::::" + getUrlRequest(exchange));
			LOG.info("RESPUESTA ENDPOINT DESPUES DE SER CONSUMIDO::: " + response.toString());
			exchange.getIn().setBody(response.toString());
			// 4xx and 5xx replies arrive here as normal results with their real code, not as
			// exceptions.
			exchange.getIn().setHeader("CamelHttpResponseCode", conn.getResponseCode());
		} catch (SocketTimeoutException socketTimeoutException) {
			error = "Connection timeout:" + socketTimeoutException.getMessage();
			responseCode = HttpStatus.SC_GATEWAY_TIMEOUT;
			exchange.getIn().setHeader("CamelHttpResponseCode", responseCode);
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			error = "Unsupported Encoding Exception:" + unsupportedEncodingException.getMessage();
			responseCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
			exchange.getIn().setHeader("CamelHttpResponseCode", responseCode);
		} catch (IOException ioException) {
			error = "IO Exception:" + ioException.getMessage();
			responseCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
			exchange.getIn().setHeader("CamelHttpResponseCode", responseCode);
		} catch (Exception ex) {
			responseCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
			exchange.getIn().setHeader("CamelHttpResponseCode", responseCode);
			error = "Error consuming Service in bean util:" + ex.getMessage();
		} finally {
			LOG.info("URL DE CONSUMO EN CALSE executeHttpRestService CON ERROR:::::" + getUrlRequest(exchange));
			LOG.info("RESPUESTA ENDPOINT DESPUES DE SER CONSUMIDO CON ERROR::: " + error);
			// Only a non-empty error replaces the body, so a successful call keeps the reply text
			// set above.
			if (!error.equals(STR_EMPTY)) {
				LOG.info("URL DE CONSUMO EN CALSE executeHttpRestService CON ERROR:::::" + getUrlRequest(exchange));
				LOG.info("RESPUESTA ENDPOINT DESPUES DE SER CONSUMIDO executeHttpRestService CON ERROR::: " + error);
				LOG.error(error);
				exchange.getIn().setBody(error);
			}

			// conn is still null when building the URL or opening the connection failed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Valida que el mensaje de entrada, la URL y el verbo http no sean nulos ni vacios.
	 * @param exchange objeto Exchange lógico de Camel
	 * @return true si los parametros son validos, false si alguno se encuentra vacio
	 */
        @SuppressWarnings("deprecation")
	private boolean isValidRequestParameters(Exchange exchange) {
		if (exchange.getIn() == null) {
			LOG.error("Rest service not parameterized ...");
			return false;
		}

		// A header made only of whitespace counts as empty.
		if (exchange.getIn().getHeader("CamelHttpUri", String.class) == null
				|| exchange.getIn().getHeader("CamelHttpUri", String.class).trim().equals(STR_EMPTY)) {
			LOG.error("The url is empty...");

			return false;
		}

		if (exchange.getIn().getHeader("CamelHttpMethod", String.class) == null
				|| exchange.getIn().getHeader("CamelHttpMethod", String.class).trim().equals(STR_EMPTY)) {
			LOG.error("The request method is empty...");
			return false;
		}

		return true;
	}

	/**
	 * Ingresa las cabeceras al objeto HttpURLConnection
	 * @param conn	objeto HttpURLConnection
	 * @param headers Objeto Map con las cabeceras a ingresar
	 */
	private void putHeadersRequest(HttpURLConnection conn, Map<String, Object> headers) {
		if (headers != null && !headers.isEmpty()) {
			// String.valueOf turns a null header value into the text "null", which is then sent.
			headers.forEach((k, v) -> conn.setRequestProperty(k, String.valueOf(v)));
		}
	}

	/**
	 * Consolida la URL para realizar el consumo,
	 * ingresa los parametros a la URL si estos vienen
	 * @param exchange Objeto Exchange retornado por Camel
	 * @return URL formada con los parametros si existe.
	 */
        @SuppressWarnings("unchecked")
	private String getUrlRequest(Exchange exchange) {
		StringBuilder strCamelHttpUri = new StringBuilder();
		// This method is also reached from executePatch without validation. There an absent header
		// makes StringBuilder append the text "null".
		strCamelHttpUri.append(exchange.getIn().getHeader("CamelHttpUri", String.class));
		Map<String, Object> parameters = null;

		try {
			// A property that is not a Map throws ClassCastException here. It is caught, and the
			// URL then gets no query string.
			parameters = (Map<String, Object>) exchange.getProperty(REQUEST_PARAMETERS);
		} catch (Exception e) {
			LOG.debug("URL address without parameters");
		}

		if (parameters != null && !parameters.isEmpty()) {
			strCamelHttpUri.append("?");
			// Keys are appended as given and values URL-encoded as UTF-8, and a trailing '&' is
			// kept. For example, {a=1 2} gives "uri?a=1+2&".
			parameters.forEach((k, v) -> {
				try {
					strCamelHttpUri.append(k).append("=").append(URLEncoder.encode(String.valueOf(v), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					// The Java platform must support UTF-8, so this branch is not expected to run.
					throw new IllegalStateException(e);
				}
			});
		}

		LOG.info("The url to consume is: {}", strCamelHttpUri);
		return strCamelHttpUri.toString();
	}

	/**
	 * Obtiene el tiempo de conexion enviado en el Exchange lógico de Camel si no retorna el valor por defecto
	 * @param exchange Objeto Exchange retornado por Camel
	 * @return valor en segundos
	 */
	private Integer getConnectionTimeout(Exchange exchange) {
		Integer connectionTimeOut = null;

		try {
			// A value that cannot be read or converted to Integer is logged at debug and treated
			// as unset.
			connectionTimeOut = exchange.getProperty(CONECTION_TIMEOUT, Integer.class);
		} catch (Exception e) {
			LOG.debug("Connection timeout not configured !");
		}

		if (connectionTimeOut == null) {
			return CONECTION_TIMEOUT_DEFAULT;
		}

		return connectionTimeOut;
	}

	/**
	 * Obtiene el tiempo de lectura enviado en el Exchange lógico de Camel si no retorna el valor por defecto
	 * @param exchange Objeto Exchange retornado por Camel
	 * @return valor en segundos
	 */
	private Integer getReadTimeout(Exchange exchange) {
		Integer reatTimeOut = null;

		try {
			reatTimeOut = exchange.getProperty(READ_TIMEOUT, Integer.class);
		} catch (Exception e) {
			LOG.debug("Read timeout not configured !");
		}

		if (reatTimeOut == null) {
			return READ_TIMEOUT_DEFAULT;
		}

		return reatTimeOut;
	}

	private Header[] getHeaders(Exchange exchange) {
		// Every in-message header becomes a BasicHeader for the PATCH request, with null values
		// sent as "null".
		Map<String, Object> headers = exchange.getIn().getHeaders();
		List<Header> headerArray = new ArrayList<>();

		headers.forEach((k, v) -> headerArray.add(new BasicHeader(k, String.valueOf(v))));

		return headerArray.toArray(new Header[headerArray.size()]);
	}

        /**
         * Configura el timeout con el campo enviado por la propiedad del exchangde
         * @param exchange Objeto Exchange retornado por Camel
         */
	private RequestConfig getRequestConfig(Exchange exchange) {
		// The connection timeout is used for the socket, connect and pool-request timeouts alike,
		// and the readTimeOut property plays no part here. For example, connectionTimeOut 5 gives
		// 5000 ms for each.
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(getConnectionTimeout(exchange) * 1000)
				.setConnectTimeout(getConnectionTimeout(exchange) * 1000)
				.setConnectionRequestTimeout(getConnectionTimeout(exchange) * 1000).build();

		return requestConfig;
	}

    /**
     * Public, so it can be called directly, skipping the URI and method checks that
     * executeHttpRestService makes. Errors are written to the message, not thrown.
     */
    public void executePatch(Exchange exchange) {
        String error = STR_EMPTY;
        
        // Only used as the client's connection time-to-live in seconds; request timeouts come from
        // getRequestConfig.
        int timeOut = getConnectionTimeout(exchange);
        Header[] headers = getHeaders(exchange);
        String uri = getUrlRequest(exchange);
        RequestConfig requestConfig = getRequestConfig(exchange);
        String jsonInputString = exchange.getIn().getBody(String.class);
        
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().setConnectionTimeToLive(timeOut, TimeUnit.SECONDS).build()) {
            HttpPatch httpPatch = new HttpPatch(uri);
            httpPatch.setConfig(requestConfig);
            if (headers != null) {
                httpPatch.setHeaders(headers);
            }
            // A null body makes StringEntity throw IllegalArgumentException. The Exception catch
            // reports it as 500.
            StringEntity body = new StringEntity(jsonInputString, "UTF-8");
            body.setContentType("application/json");
            httpPatch.setEntity(body);

            HttpResponse response = httpClient.execute(httpPatch);
            int statusCode = response.getStatusLine().getStatusCode();
            String responseString = "";
            HttpEntity entity = null;
            // A 204 yields a null body here, whereas the Leg_HttpRequest methods give an empty
            // string.
            if (statusCode != HttpStatus.SC_NO_CONTENT) {
                entity = response.getEntity();
                responseString = EntityUtils.toString(entity);
            }else {
            	responseString = null;
            }
            exchange.getIn().setBody(responseString);
    		exchange.getIn().setHeader("CamelHttpResponseCode", statusCode);
        } catch (IOException e){
            // The match is case-sensitive on the exception message. A message containing "connect
            // timed out" gives 504, while "Read timed out" does not match and gives 500.
            int responseCode = (e.getMessage() != null && e.getMessage().contains(STR_CONNECT_TIME_OUT))
                    ? HttpStatus.SC_GATEWAY_TIMEOUT : HttpStatus.SC_INTERNAL_SERVER_ERROR;
            exchange.getIn().setHeader("CamelHttpResponseCode", responseCode);
            error = "IO Exception Error consuming Service in bean util:" + e.getMessage();
        }catch (Exception e) {
            int responseCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
    		exchange.getIn().setHeader("CamelHttpResponseCode", responseCode);
            error = "Error consuming Service in bean util:" + e.getMessage();
        } finally {
            // Only set when a catch ran, so a successful reply body is left in place.
            if (!error.equals(STR_EMPTY)) {
               LOG.error(error);
              exchange.getIn().setBody(error);
            } 
        }

    }

}
