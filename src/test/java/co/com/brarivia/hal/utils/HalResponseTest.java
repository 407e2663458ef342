/*
 * Checks the HAL response beans against a single Camel context that all tests share. Each bean is
 * created through the context's injector so that property placeholders resolve as they would in a
 * route. Every exchange carries the same CamelHttpPath, and the tests read the JSON through
 * Jackson trees. They check field sets, link hrefs, message-id precedence, error parsing and
 * status titles.
 */
package co.com.brarivia.hal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import co.com.brarivia.basehal_models.Async_Base_Hal_Model;
import co.com.brarivia.enums.ModelsEnum;
import co.com.brarivia.extendedhal_models.SalesChannel_CatalogSkuIdByCode_Hal_Model;
import co.com.brarivia.hal_extended.utils.SalesChannel_CatalogSkuById_Response;
import co.com.brarivia.utils.HttpUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.camel.Exchange;
import org.apache.camel.component.properties.PropertiesComponent;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The response-building beans, created by the Camel context's injector as in the container.
 */
public class HalResponseTest {

    /**
     * MAPPER turns models into trees. PATH is the request path that every exchange carries.
     * context is started once for the class and stopped after all tests.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String PATH = "/api/orders/7";
    private static DefaultCamelContext context;

    @BeforeClass
    public static void startContext() throws Exception {
        context = new DefaultCamelContext();
        Properties properties = new Properties();
        // container.name is the source of source_system: "orders" turns into "JBOSSFUSE : orders".
        properties.setProperty("container.name", "orders");
        context.getComponent("properties", PropertiesComponent.class).setInitialProperties(properties);
        context.start();
    }

    @AfterClass
    public static void stopContext() throws Exception {
        context.stop();
    }

    /**
     * Each call gives a new exchange with only CamelHttpPath set, so the about or self href must
     * equal PATH.
     */
    private static Exchange exchange() {
        Exchange exchange = new DefaultExchange(context);
        exchange.getIn().setHeader("CamelHttpPath", PATH);
        return exchange;
    }

    /**
     * valueToTree serializes through the model's Jackson annotations, so the result matches what a
     * route would send.
     */
    private static JsonNode json(Object model) {
        return MAPPER.valueToTree(model);
    }

    @Test
    public void asyncResponseIsReturnedAndKeptAsJson() throws Exception {
        Async_Base_Hal_Response bean = context.getInjector().newInstance(Async_Base_Hal_Response.class);
        Exchange exchange = exchange();
        exchange.getIn().setHeader("MSG_ID", "m-2");

        // The third argument, "ignored", does not appear anywhere in the JSON. The detail is
        // "queued", the type is "order" and the status is 202.
        Async_Base_Hal_Model model = bean.GetHalRepresentation(exchange, 202, "ignored", "queued", "order");

        assertEquals(202, exchange.getOut().getHeader(Exchange.HTTP_RESPONSE_CODE));
        // The bean also keeps its JSON text in the responseBody property. That text must parse to
        // the same tree as the returned model.
        JsonNode body = MAPPER.readTree(exchange.getProperty("responseBody", String.class));
        assertEquals(json(model), body);
        assertEquals(new HashSet<>(Arrays.asList("message_id", "_links", "datetime", "detail", "source_system",
                "status", "success", "title", "type", "instance")), fieldNames(body));
        assertEquals("m-2", body.get("message_id").asText());
        assertEquals(PATH, body.at("/_links/about/href").asText());
        // Link_Model leaves out links that are null. The async reply sets only about, so self is
        // absent.
        assertTrue(body.at("/_links/self").isMissingNode());
        assertEquals("/api/utils/logs/journal-messages/message-id/m-2", body.get("instance").asText());
        assertEquals("JBOSSFUSE : orders", body.get("source_system").asText());
        assertEquals("Accepted", body.get("title").asText());
        assertEquals("true", body.get("success").asText());
        assertEquals(202, body.get("status").asInt());
        assertEquals("queued", body.get("detail").asText());
        assertEquals("order", body.get("type").asText());
        assertFalse(body.get("datetime").asText().isEmpty());
    }

    @Test
    public void messageIdPrefersOriginThenMsgIdThenExchangeId() {
        Exchange exchange = exchange();
        assertEquals(exchange.getExchangeId(), Async_Base_Hal_Response.getMessageId(exchange));
        exchange.getIn().setHeader("ORIGIN_MSG_ID", "");
        exchange.getIn().setHeader("MSG_ID", "m-2");
        assertEquals("m-2", Async_Base_Hal_Response.getMessageId(exchange));
        exchange.getIn().setHeader("ORIGIN_MSG_ID", "o-1");
        assertEquals("o-1", Async_Base_Hal_Response.getMessageId(exchange));
        assertEquals("o-1", Base_Hal_Problem_Response.getMessageId(exchange));
    }

    @Test
    public void problemResponseListsEachFailedProperty() throws Exception {
        Base_Hal_Problem_Response bean = context.getInjector().newInstance(Base_Hal_Problem_Response.class);
        Exchange exchange = exchange();
        // The message is split into one error per "property:" segment. Each detail is the text
        // after that marker, up to the next marker or the end. That gives " a; value: 1; " and "
        // b; value: 2]".
        exchange.setProperty(Exchange.EXCEPTION_CAUGHT, new IllegalArgumentException(
                "Validation failed for: co.com.brarivia.x errors: [property: a; value: 1; property: b; value: 2]"));

        JsonNode body = json(bean.GetHalRepresentation(exchange, 400, "ignored", "invalid", "validation"));

        assertEquals(400, exchange.getOut().getHeader(Exchange.HTTP_RESPONSE_CODE));
        assertEquals(2, body.get("errors").size());
        assertEquals("Error", body.at("/errors/0/title").asText());
        assertEquals(" a; value: 1; ", body.at("/errors/0/detail").asText());
        assertEquals(" b; value: 2]", body.at("/errors/1/detail").asText());
        assertEquals("", body.at("/_links/self/href").asText());
        assertEquals(PATH, body.at("/_links/about/href").asText());
        assertEquals("false", body.get("success").asText());
        assertEquals("Bad Request", body.get("title").asText());
        assertEquals("validation", body.get("type").asText());
        assertEquals("JBOSSFUSE : orders", body.get("source_system").asText());
        assertEquals(exchange.getExchangeId(), body.get("message_id").asText());
        assertFalse(body.get("datetime").asText().isEmpty());
        // Base_Problem_Hal_Model ignores instance, so that key is never written.
        assertFalse(body.has("instance"));
    }

    @Test
    public void problemResponseWithoutExceptionHasNoErrors() throws Exception {
        Base_Hal_Problem_Response bean = context.getInjector().newInstance(Base_Hal_Problem_Response.class);

        JsonNode body = json(bean.GetHalRepresentation(exchange(), 504, null, "slow", null));

        // errors has no NON_NULL rule. With no caught exception it is written as JSON null rather
        // than being left out.
        assertTrue(body.get("errors").isNull());
        assertEquals("Gateway timeout", body.get("title").asText());
    }

    @Test
    public void syncResponseLinksSelfToThePath() throws Exception {
        Sync_Base_Hal_Response bean = context.getInjector().newInstance(Sync_Base_Hal_Response.class);
        Exchange exchange = exchange();

        JsonNode body = json(bean.GetHalRepresentation(exchange, 200, null, null, null));

        assertEquals(200, exchange.getOut().getHeader(Exchange.HTTP_RESPONSE_CODE));
        // _embedded is null with the no-argument constructor and is left out. Only _links remains,
        // holding self.
        assertEquals(Collections.singleton("_links"), fieldNames(body));
        assertEquals(PATH, body.at("/_links/self/href").asText());
    }

    @Test
    public void skuResponseStripsQuotesAndEmbedsLists() throws Exception {
        SalesChannel_CatalogSkuById_Response bean = context.getInjector().newInstance(SalesChannel_CatalogSkuById_Response.class);
        Exchange exchange = exchange();
        // The quoted body "\"123\"" must come back as the bare sku_id 123.
        exchange.getIn().setBody("\"123\"");

        SalesChannel_CatalogSkuIdByCode_Hal_Model model = bean.GetHalRepresentation(exchange, 200, null, null, null);

        assertEquals("123", model.getsku_id());
        JsonNode body = json(model);
        assertEquals("123", body.get("sku_id").asText());
        assertEquals(PATH, body.at("/_links/about/href").asText());
        // The list constructor puts the items under _embedded as {"skus": ["a", "b"]}.
        JsonNode embedded = json(new SalesChannel_CatalogSkuIdByCode_Hal_Model(Arrays.<Object>asList("a", "b"), "skus"));
        assertEquals("b", embedded.at("/_embedded/skus/1").asText());
    }

    @Test
    public void bodyUtilKeepsTheBodyAsJsonText() throws Exception {
        Exchange exchange = exchange();
        exchange.getIn().setBody(Collections.singletonMap("sku", 5));

        context.getInjector().newInstance(BodyUtil.class).getStringJson(exchange);

        // getStringJson stores the body as JSON text in the strBody property; a map becomes
        // {"sku":5}.
        assertEquals("{\"sku\":5}", exchange.getProperty("strBody"));
    }

    @Test
    public void titleComesFromTheStatusCode() {
        assertEquals("Not Found", HttpUtil.getTitle(404));
        assertEquals("Gateway timeout", HttpUtil.getTitle(504));
        // 299 has no title and gets the fallback text, even though it lies in the 2xx range.
        assertEquals("Status code is unknown.", HttpUtil.getTitle(299));
    }

    @Test
    public void everyModelsEnumClassLoads() throws Exception {
        for (ModelsEnum model : ModelsEnum.values()) {
            // Every enum constant must name a class that can be loaded, so a misspelt
            // classNameSpace fails here.
            assertNotNull(Class.forName(model.classNameSpace));
        }
    }

    /**
     * Gathers the top-level keys so a test can compare the exact set of fields.
     */
    private static Set<String> fieldNames(JsonNode node) {
        Set<String> names = new HashSet<>();
        node.fieldNames().forEachRemaining(names::add);
        return names;
    }
}
