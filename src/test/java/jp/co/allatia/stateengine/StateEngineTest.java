/*
 * Exercises agenda handlers, persister saving, VariantCache and the thread clock directly, passing
 * null where execute takes a CallContext. persistdir stays in the shared PropertiesUtils store for
 * later tests in the same JVM, and VariantCache, reached only through static calls, is cleared
 * before use.
 */
package jp.co.allatia.stateengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.allatia.stateengine.annotation.Post;
import jp.co.allatia.stateengine.cache.variant.VariantCache;
import jp.co.allatia.stateengine.context.AgendaHandler;
import jp.co.allatia.stateengine.context.PersistHolder;
import jp.co.allatia.stateengine.context.ThreadLocalTimeTag;
import jp.co.allatia.stateengine.util.PropertiesUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ステートエンジンの部品（エンジンが渡す CallContext は使わないため null）。
 */
class StateEngineTest {

  public static class Order {
    public final List<String> calls = Lists.newArrayList();

    @Post
    public void ship(String item, Integer count) {
      calls.add(item + count);
    }

    public void cancel(String item) {
      calls.add(item);
    }
  }

  @Test
  void effectorAgendaRunsPostMethodOnHeldObject() {
    Order order = new Order();
    new AgendaHandler(Order.class, "shipping", "ship", order, new Object[] {"apple", 3}).execute(null);
    assertEquals(List.of("apple3"), order.calls);

    RuntimeException e = assertThrows(RuntimeException.class,
        () -> new AgendaHandler(Order.class, "cancelling", "cancel", order, new Object[] {"apple"}).execute(null));
    assertTrue(e.getMessage().contains("cancelling"));
    assertEquals(List.of("apple3"), order.calls);
  }

  @Test
  void persistAgendaSavesEveryModelWithGreatestLifetime(@TempDir Path dir) throws IOException {
    Path prop = Files.writeString(dir.resolve("persist.properties"), "persistdir=" + dir);
    PropertiesUtils.load(prop.toString());
    Map<String, PersistHolder> agenda = new HashMap<>();
    // Three models share primary key 7 with different lifetimes. Of these yyyyMMdd strings,
    // 20240315 is the greatest.
    PersistHolder.updatePersistAgenda(agenda, "order", new PersistHolder("order", 7L, "20240102", Map.of("status", "shipped")));
    PersistHolder.updatePersistAgenda(agenda, "stock", new PersistHolder("stock", 7L, "20240315", Map.of("count", 2)));
    PersistHolder.updatePersistAgenda(agenda, "bill", new PersistHolder("bill", 7L, "20231231", Map.of("paid", true)));
    // The map given for key 7 must not be saved, since the saved value keeps only the three
    // models. Key 8, given null, is saved with an empty value.
    PersistHolder.initPersisterAgenda(agenda, 7L, Map.of("ignored", 1));
    PersistHolder.initPersisterAgenda(agenda, 8L, null);
    // The per-model entries are replaced by one agenda per primary key, keyed by the key as text.
    assertEquals(Set.of("7", "8"), agenda.keySet());

    agenda.get("7").execute(null);
    agenda.get("8").execute(null);
    ObjectMapper mapper = new ObjectMapper();
    JsonNode saved = mapper.readTree(dir.resolve("7.json").toFile());
    // The file's lifetime is the greatest lifetime among the models, while each model keeps its
    // own, so bill stays 20231231.
    assertEquals("20240315", saved.get("lifetime").asText());
    assertEquals(3, saved.get("value").size());
    assertEquals("shipped", saved.at("/value/order/value/status").asText());
    assertEquals("20231231", saved.at("/value/bill/lifetime").asText());
    assertEquals(0, mapper.readTree(dir.resolve("8.json").toFile()).get("value").size());
  }

  @Test
  void variantCacheKeepsValuesByIdArgumentsAndLifetimeUpToLimit() {
    VariantCache.clear();
    // A limit of 0 stores nothing, so the put that follows cannot be read back.
    VariantCache.setMaxRecords(0);
    VariantCache.pubValue("price", new Object[] {"apple", 1}, 100, "20240102");
    assertNull(VariantCache.getValue("price", new Object[] {"apple", 1}, "20240102"));

    VariantCache.setMaxRecords(2);
    VariantCache.pubValue("price", new Object[] {"apple", 1}, 100, "20240102");
    assertEquals(100, VariantCache.getValue("price", new Object[] {"apple", 1}, "20240102"));
    // A hit needs the id, every argument and the lifetime to match, and changing any one of them
    // misses.
    assertNull(VariantCache.getValue("price", new Object[] {"apple", 1}, "20240103"));
    assertNull(VariantCache.getValue("price", new Object[] {"apple", 2}, "20240102"));
    assertNull(VariantCache.getValue("cost", new Object[] {"apple", 1}, "20240102"));

    // With a limit of 2, pear fills the second slot and plum is not kept, while the existing
    // entries stay.
    VariantCache.pubValue("price", new Object[] {"pear"}, 80, "20240102");
    VariantCache.pubValue("price", new Object[] {"plum"}, 50, "20240102");
    assertEquals(80, VariantCache.getValue("price", new Object[] {"pear"}, "20240102"));
    assertNull(VariantCache.getValue("price", new Object[] {"plum"}, "20240102"));
  }

  @Test
  void threadClockFixesTodayForItsThreadOnly() throws InterruptedException {
    ThreadLocalTimeTag tag = ThreadLocalTimeTag.getThreadInstance();
    // 23:59:30 still counts as 2024-01-02, and getTodayStr gives 20240102.
    tag.setNow(LocalDateTime.of(2024, 1, 2, 23, 59, 30));
    assertEquals(LocalDate.of(2024, 1, 2), tag.getToday());
    assertEquals("20240102", tag.getTodayStr());

    // After setNow(null), getToday must equal the date of whatever getNow now returns.
    tag.setNow(null);
    assertEquals(tag.getNow().toLocalDate(), tag.getToday());

    ThreadLocalTimeTag[] other = new ThreadLocalTimeTag[1];
    // A new thread must get a different instance whose getToday is still null, so setNow on this
    // thread does not carry over to it.
    Thread thread = new Thread(() -> other[0] = ThreadLocalTimeTag.getThreadInstance());
    thread.start();
    thread.join();
    assertNotSame(tag, other[0]);
    assertNull(other[0].getToday());
  }
}
