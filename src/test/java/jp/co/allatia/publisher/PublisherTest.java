/*
 * Runs each publisher end to end against the local HTTP server in stubs.PubsubStandIn and checks
 * what arrives for TOPIC. Before every test, both property files in the CONF folder are rewritten
 * with valid settings and the received map is cleared, so a test that needs a broken setting
 * overwrites the files itself. The server's port comes from PUBSUB_EMULATOR_HOST, the same
 * variable the client connects by.
 */
package jp.co.allatia.publisher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.allatia.stateengine.plugin.Fetch;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.PubsubStandIn;

/**
 * 各Publisherを Pub/Sub の代役に対して実行する（CONF、PUBSUB_EMULATOR_HOST は pom.xml が設定）。
 */
class PublisherTest {

    private static final String TOPIC = "projects/test-project/topics/events";

    private static final String PUBLISHER_PROP = "totopic=" + TOPIC + "\nprojectid=test-project\n";

    /**
     * Five columns, one of each allowed type, with a header row and a footer row expected around
     * the data.
     */
    private static final String CSV_PROP = "hasheader=true\nhasfooter=true\neventname=Sold\nnamespace=shop\n"
            + "colume_event_property_name=item,day,at,price,paid\ncolumetype=string,date,datetime,number,bool\n";

    private static HttpServer standIn;

    @TempDir
    Path dir;

    /**
     * open の引数からレコードを作る Fetch
     */
    public static class ShopFetch implements Fetch {

        /**
         * Counts down, so open("north", 2) yields no=2, then no=1, then null.
         */
        private int left;

        private String shop;

        /**
         * The second parameter is Integer, not int, so the tests must look it up with
         * Integer.class.
         */
        public void open(String shop, Integer count) {

            this.shop = shop;
            this.left = count;
        }

        @Override
        public Map<String, Object> fetch() {

            return left == 0 ? null : Map.of("shop", shop, "no", left--);
        }
    }

    @BeforeAll
    static void startStandIn() throws IOException {

        // The port comes from a host:port value such as localhost:8085. A value without a colon
        // throws here.
        standIn = PubsubStandIn.start(Integer.parseInt(System.getenv("PUBSUB_EMULATOR_HOST").split(":")[1]));
    }

    @AfterAll
    static void stopStandIn() {

        standIn.stop(0);
    }

    @BeforeEach
    void setUp() throws IOException {

        writeConf(PUBLISHER_PROP, CSV_PROP);
        PubsubStandIn.received.clear();
    }

    private static void writeConf(String publisherProp, String csvProp) throws IOException {

        Path conf = Paths.get(System.getenv("CONF"));
        Files.createDirectories(conf);
        Files.writeString(conf.resolve("publisher.properties"), publisherProp);
        Files.writeString(conf.resolve("csv.properties"), csvProp);
    }

    private String csv(String text) throws IOException {

        // Each call overwrites the same data.csv and returns its path as text.
        return Files.writeString(dir.resolve("data.csv"), text).toString();
    }

    private static List<List<String>> received() {

        // Null when nothing has been published to TOPIC since the last clear.
        return PubsubStandIn.received.get(TOPIC);
    }

    /**
     * One request must hold one message: a json array with exactly one event.
     */
    private static JsonNode event(int request) throws IOException {

        JsonNode events = new ObjectMapper().readTree(received().get(request).get(0));
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    void csvRowsArriveOneTypedEventEach() throws IOException {

        // Runs once with a newline after the footer and once without, and both runs must give the
        // same two events.
        for (String end : new String[]{"\n", ""}) {
            PubsubStandIn.received.clear();
            // The quoted first cell of the second data row spans a line break that must survive.
            // The END row is the footer.
            new CsvPublisher(csv("item,day,at,price,paid\napple,2024/01/02,2024-01-02 10:15:30,120.5,true\n"
                    + "\"pear\nlarge\",2024-01-03,2024/01/03 08:00:00,80,false\nEND,,,," + end)).publish();

            // Two requests for two data rows, because the header and the footer are not published.
            assertEquals(2, received().size());
            JsonNode apple = event(0);
            assertEquals("Sold", apple.get("eventName").asText());
            assertEquals("shop", apple.get("namespace").asText());
            assertTrue(apple.get("createTime").isTextual());
            JsonNode property = apple.get("property");
            assertEquals("apple", property.get("item").asText());
            assertEquals("2024-01-02", property.get("day").asText());
            // Both datetime spellings come out as ISO text without an offset, so 2024/01/03
            // 08:00:00 becomes 2024-01-03T08:00:00.
            assertEquals("2024-01-02T10:15:30", property.get("at").asText());
            assertEquals(120.5, property.get("price").numberValue().doubleValue());
            assertTrue(property.get("paid").booleanValue());
            assertEquals("pear\nlarge", event(1).get("property").get("item").asText());
            assertEquals("2024-01-03T08:00:00", event(1).get("property").get("at").asText());
        }

        // ヘッダー・フッターなし：全行を発行する。夏時間の切り替え時刻もそのまま
        writeConf(PUBLISHER_PROP, CSV_PROP.replace("=true", "=false"));
        // The replace above sets both hasheader and hasfooter to false, so the first line, kiwi,
        // is data too.
        PubsubStandIn.received.clear();
        TimeZone zone = TimeZone.getDefault();
        // New York clocks skip 2:30 on that day, yet the value must arrive unchanged. The default
        // zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            new CsvPublisher(csv("kiwi,2024-02-01,2024-03-10T02:30:00,5,false\nfig,2024-02-02,2024-02-02T09:00:00,6,true")).publish();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("2024-03-10T02:30:00", event(0).get("property").get("at").asText());
        // The last line has no trailing newline and must still be published.
        assertEquals("fig", event(1).get("property").get("item").asText());
    }

    @Test
    void jsonArrayArrivesAsOneMessage() {

        String json = "[{\"eventName\":\"a\"},{\"eventName\":\"b\"}]";
        new JsonPublisher(json).publish();

        // The array text must arrive unchanged as one message in one request, not split into one
        // message per event.
        assertEquals(List.of(List.of(json)), received());
    }

    @Test
    void readPublisherPublishesEachFetchedRecord() throws Exception {

        Method open = ShopFetch.class.getMethod("open", String.class, Integer.class);
        new ReadPublisher("shop", "Counted", ShopFetch.class, open, new Object[]{"north", 2}).publish();

        // The second record carries no=1, because ShopFetch counts down.
        assertEquals(2, received().size());
        assertEquals("Counted", event(0).get("eventName").asText());
        assertEquals("north", event(0).get("property").get("shop").asText());
        assertEquals(1, event(1).get("property").get("no").asInt());
    }

    @Test
    void publishMultiSendsAllInOneRequest() throws IOException {

        new JsonPublisher("[]").publishMulti(List.of("a", "b", "c"), TOPIC, "test-project");

        // All three strings must arrive in a single request.
        assertEquals(List.of(List.of("a", "b", "c")), received());
    }

    @Test
    void wrongSettingsAreRefusedAtConstruction() throws IOException {

        String csv = csv("item,day,at,price,paid\n");
        // An empty totopic must make even a JsonPublisher fail.
        writeConf("totopic=\nprojectid=test-project\n", CSV_PROP);
        assertThrows(RuntimeException.class, () -> new JsonPublisher("[]"));

        writeConf(PUBLISHER_PROP, CSV_PROP.replace("eventname=Sold", "eventname="));
        assertThrows(RuntimeException.class, () -> new CsvPublisher(csv));

        // bool becomes money, so the counts still match and only the type is wrong.
        writeConf(PUBLISHER_PROP, CSV_PROP.replace(",bool", ",money"));
        assertThrows(RuntimeException.class, () -> new CsvPublisher(csv));
        // No refused construction may send anything, so TOPIC has no entry at all.
        assertNull(received());
    }

    @Test
    void textThatIsNoJsonArrayIsRefused() {

        assertThrows(RuntimeException.class, () -> new JsonPublisher("{\"eventName\":\"a\"}"));
        // A json object and unparseable text are both refused when the publisher is built.
        assertThrows(RuntimeException.class, () -> new JsonPublisher("[{"));
    }

    @Test
    void readPublisherRefusesBadArguments() throws Exception {

        // String does not implement Fetch.
        assertThrows(RuntimeException.class, () -> new ReadPublisher("shop", "Counted", String.class,
                String.class.getMethod("length"), null));
        Method open = ShopFetch.class.getMethod("open", String.class, Integer.class);
        // A single argument for the two-parameter open is refused.
        assertThrows(RuntimeException.class, () -> new ReadPublisher("shop", "Counted", ShopFetch.class, open,
                new Object[]{"north"}));
    }

    @Test
    void cellThatDoesNotConvertStopsPublish() throws IOException {

        // 2024-13-45 fits no date format, so conversion fails on the second row.
        CsvPublisher publisher = new CsvPublisher(csv("item,day,at,price,paid\n"
                + "apple,2024-01-02,2024-01-02 10:15:30,1,true\npear,2024-13-45,2024-01-03 08:00:00,2,true\n"
                + "plum,2024-01-04,2024-01-04 08:00:00,3,true\nEND\n"));

        assertThrows(RuntimeException.class, publisher::publish);
        // The first row stays sent and publishing stops at the bad row, so plum is never sent.
        assertEquals(1, received().size());
    }
}
