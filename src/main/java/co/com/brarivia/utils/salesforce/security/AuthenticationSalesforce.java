/*
 * Fetches a Salesforce access token by POSTing a URL-encoded credential form to the configured
 * authentication URL and reading access_token from the JSON reply. Camel fills the endpoint, grant
 * type and credentials from properties before authSalesforce is called.
 */
package co.com.brarivia.utils.salesforce.security;

import java.util.ArrayList;
import java.util.List;

import org.apache.camel.BeanInject;
import org.apache.camel.PropertyInject;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationSalesforce
{

	@BeanInject( value = "loggerRef" )
	private Logger LOG = LoggerFactory.getLogger( AuthenticationSalesforce.class );
	
	@PropertyInject( value = "{{salesforce.host.autentication}}" )
	private String  url;
	
	@PropertyInject( value = "{{salesforce.grant.type}}" )
	private String  grantType;
	
	@PropertyInject( value = "{{salesforce.client.id}}" )
	private String  clientId;
	
	@PropertyInject( value = "{{salesforce.client.secret}}" )
	private String  clientSecret;
	
	@PropertyInject( value = "{{salesforce.username}}" )
	private String  username;
	
	@PropertyInject( value = "{{salesforce.password}}" )
	private String  password;
	
	public AuthenticationSalesforce()
	{
		
	}
	
	/**
	 * Returns the token, or null on 204; a network failure, a non-JSON body or a reply without
	 * access_token ends in an exception instead.
	 */
	public String authSalesforce() throws Exception
	{
		String token = null;
		// A new client is built and closed on each call, so no connection is reused between token
		// requests.
		try( CloseableHttpClient httpclient = HttpClients.createDefault(); )
		{
			List< NameValuePair > form = new ArrayList< NameValuePair >();
			form.add( new BasicNameValuePair( "grant_type", grantType ) );
			form.add( new BasicNameValuePair( "client_id", clientId ) );
			form.add( new BasicNameValuePair( "client_secret", clientSecret ) );
			form.add( new BasicNameValuePair( "username", username ) );
			form.add( new BasicNameValuePair( "password", password ) );
			
			// UTF-8 is set so credentials with non-ASCII characters are percent-encoded as their
			// UTF-8 bytes.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity( form, Consts.UTF_8 );
			
			HttpPost httpPost = new HttpPost( url );
			httpPost.setEntity( entity );
			
			HttpResponse response = httpclient.execute( httpPost );
			String responseString = "";
			// Only 204 is singled out; any other status, errors included, has its body parsed as
			// JSON below.
			int responseCode = response.getStatusLine().getStatusCode();
			HttpEntity responseEntity = null;
			// 204 No Content carries no token; null is returned in that case
			if( responseCode != HttpStatus.SC_NO_CONTENT )
			{
				responseEntity = response.getEntity();
				responseString = EntityUtils.toString( responseEntity );
				JSONObject obj = new JSONObject( responseString );
				// getString throws JSONException when the key is absent, as in an error reply.
				token = obj.getString( "access_token" );
			}
			
		}
		return token;
	}
	
}
