/*
 * Turns an HTTP status code into a short title for callers. The 504 text and the unknown-code text
 * are also logged as errors.
 */
package co.com.brarivia.utils;

import javax.ws.rs.core.Response;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {
	private static final Logger LOG = LoggerFactory.getLogger(HttpUtil.class);
	private static final String STATUS_CODE_UKNOWN = "Status code is unknown.";
	private static final String GATEWAY_TIMEOUT = "Gateway timeout";
	
	public static String getTitle(int statusCode) {
		if (statusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
			LOG.error(GATEWAY_TIMEOUT);
			return GATEWAY_TIMEOUT;	
		}
		
		Response.Status responseStatus = Response.Status.fromStatusCode(statusCode);
		
		// Response.Status.fromStatusCode returns null for any code that the enum does not list.
		if (responseStatus == null) {
			LOG.error(STATUS_CODE_UKNOWN);
			return STATUS_CODE_UKNOWN;	
		}
		return responseStatus.getReasonPhrase();
	}
}
