/*
 * Runs one request through a Camel route and prints the HAL reply as JSON. main builds a context
 * with a registry and properties, then adds a route that fetches a token, calls the service and
 * picks a response bean by status and verb. It sends the command-line arguments to direct:call as
 * body and headers, then stops the context.
 */
package co.com.brarivia.example;

import co.com.brarivia.hal.utils.Async_Base_Hal_Response;
import co.com.brarivia.hal.utils.Base_Hal_Problem_Response;
import co.com.brarivia.hal_extended.utils.SalesChannel_CatalogSkuById_Response;
import co.com.brarivia.utils.http.RequestUtil;
import co.com.brarivia.utils.salesforce.security.AuthenticationSalesforce;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.properties.PropertiesComponent;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.slf4j.LoggerFactory;

/**
 * Does the container's part for the library: one route that gets a Salesforce token, calls a REST
 * service with it and turns the reply into a HAL response, which is printed.
 * Arguments: METHOD URL [BODY]. Settings come from example.properties.
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        SimpleRegistry registry = new SimpleRegistry();
        // The tests register the same loggerRef entry before they create AuthenticationSalesforce,
        // so it is put in before the context is built.
        registry.put("loggerRef", LoggerFactory.getLogger(AuthenticationSalesforce.class));
        DefaultCamelContext context = new DefaultCamelContext(registry);
        context.getComponent("properties", PropertiesComponent.class).setLocation("classpath:example.properties");
        context.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // handled(true) keeps the exception from reaching the caller. The problem bean's
                // 500 reply is returned instead.
                onException(Exception.class).handled(true)
                    .bean(Base_Hal_Problem_Response.class, "GetHalRepresentation(*, 500, null, ${exception.message}, null)");

                // The first setHeader stores the bare token and the second adds the Bearer prefix,
                // so they must run in this order. A 2xx GET becomes a SKU response with 200. Any
                // other 2xx becomes 202 Accepted, for example a POST answered 201. Anything else
                // becomes a problem reply with the service's own code.
                from("direct:call")
                    .setHeader("Authorization", method(AuthenticationSalesforce.class, "authSalesforce"))
                    .setHeader("Authorization", simple("Bearer ${header.Authorization}"))
                    .bean(RequestUtil.class, "executeHttpRestService")
                    .choice()
                        .when(simple("${header.CamelHttpResponseCode} range '200..299' && ${header.CamelHttpMethod} == 'GET'"))
                            .bean(SalesChannel_CatalogSkuById_Response.class, "GetHalRepresentation(*, 200, null, null, null)")
                        .when(simple("${header.CamelHttpResponseCode} range '200..299'"))
                            .bean(Async_Base_Hal_Response.class, "GetHalRepresentation(*, 202, null, ${body}, null)")
                        .otherwise()
                            .bean(Base_Hal_Problem_Response.class, "GetHalRepresentation(*, ${header.CamelHttpResponseCode}, null, ${body}, null)");
            }
        });
        context.start();
        try {
            Map<String, Object> headers = new HashMap<>();
            headers.put("CamelHttpMethod", args[0]);
            headers.put("CamelHttpUri", args[1]);
            headers.put("CamelHttpPath", new URL(args[1]).getPath());
            // With no third argument the body is null. requestBodyAndHeaders waits for the route's
            // reply.
            Object hal = context.createProducerTemplate().requestBodyAndHeaders("direct:call", args.length > 2 ? args[2] : null, headers);
            System.out.println(new ObjectMapper().writeValueAsString(hal));
        } finally {
            // Stopping the context in finally runs even when the request or the printing throws.
            context.stop();
        }
    }
}
