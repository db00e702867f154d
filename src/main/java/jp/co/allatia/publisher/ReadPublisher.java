/*
 * Runs a reflective setup call on a newly created Fetch plugin, then pulls records from it one by
 * one and publishes each as a one-Event JSON array. The constructor stores the namespace, event
 * name, plugin class, method and arguments, and validates them through Checker.checkReadProp.
 * publish needs readClazz to be instantiable and castable to Fetch. Unlike the CSV path, the event
 * name and namespace come from constructor arguments, while the topic and project still come from
 * properties.
 */
package jp.co.allatia.publisher;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.allatia.stateengine.model.datom.Event;
import jp.co.allatia.stateengine.plugin.Fetch;
import jp.co.allatia.stateengine.util.JacksonUtils;
import jp.co.allatia.stateengine.util.PropertiesUtils;
import jp.co.allatia.stateengine.util.ReflectUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Plugin Fetch Publisher
 *
 */
public class ReadPublisher extends Publisher {
    private static Logger log = LogManager.getLogger(ReadPublisher.class);
    private String namespace;
    private String readEventName;
    private Class<?> readClazz;
    private Method method;
    private Object[] args;

    public ReadPublisher(String namespace, String readEventName, Class<?> readClazz, Method method, Object[] args) {


        this.namespace = namespace;
        this.readEventName = readEventName;
        this.readClazz = readClazz;
        this.method = method;
        this.args = args;

        if (log.isDebugEnabled()) {
            log.debug("namespace:" + namespace);
            log.debug("readEventName:" + readEventName);
            log.debug("readClazz:" + readClazz);
            log.debug(" Method:" + method.getName());
            log.debug(" args:" + Arrays.toString(args));
        }
        // チェックする
        if (!Checker.checkReadProp(namespace, readEventName, readClazz, method, args)) {

            throw new RuntimeException("引数設定不正、エラー情報を確認ください。");
        }

        // A null argument list becomes an empty array, so the reflective invoke in publish always
        // receives an array.
        if (args == null) {

            this.args = new Object[]{};
        }

    }

    @Override
    public void publish() {
        Fetch readFetch = (Fetch) ReflectUtils.newInstance(readClazz);

        // The setup method runs once on the new instance before the first fetch; a null result
        // from fetch ends the loop.
        ReflectUtils.invoke(this.method, readFetch, args);
        if (log.isDebugEnabled()) {

            log.debug(this.method.getName() + "実行しました");
        }

        Map<String, Object> readResult = null;
        // Starts at 1 and rises only after a successful publish, so it still equals 1 after the
        // loop when fetch returned null at once.
        int i = 1;
        while ((readResult = readFetch.fetch()) != null) {

            String jsonStr = this.createJacksonEvent(readResult);
            if (log.isDebugEnabled()) {

                log.debug(i + "レコード目");
                log.debug("json作成しました" + jsonStr);
            }

            try {
                super.publishOneTime(jsonStr, PropertiesUtils.getProperty("totopic"), PropertiesUtils.getProperty("projectid"));
                i++;
            } catch (IOException e) {

                throw new RuntimeException(e);
            }
        }
        if (log.isDebugEnabled()) {
            if (i == 1) {

                log.debug("fetch レコードありません。");
            } else {

                log.debug("fetch レコード投入終了しました");
            }
        }
    }


    private String createJacksonEvent(Map<String, Object> readResult) {

        List<Event> events = Lists.newArrayList();
        Event event = new Event();
        event.setEventName(this.readEventName);
        event.setNamespace(this.namespace);
        event.setCreateTime(LocalDateTime.now());
        // The fetched map becomes the event's property map directly, with no per-field type
        // conversion.
        event.setProperty(readResult);
        events.add(event);

        return JacksonUtils.writeValueAsString(events);
    }


}
