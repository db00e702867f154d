/*
 * Publishes a caller-supplied JSON string, unchanged, as a single Pub/Sub message to the topic and
 * project named by the totopic and projectid properties. The constructor passes the string to
 * Checker.checkJson, and publish wraps any IOException from the send in a RuntimeException.
 */
package jp.co.allatia.publisher;

import java.io.IOException;

import jp.co.allatia.stateengine.util.PropertiesUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Json Event　発行
 *
 */
public class JsonPublisher extends Publisher {
    private static Logger log = LogManager.getLogger(JsonPublisher.class);
    private String eventJsonStr;

    /**
     * コンストラクタ
     *
     * @param eventJsonStr event配列json
     */
    public JsonPublisher(String eventJsonStr) {

        this.eventJsonStr = eventJsonStr;
        if (log.isDebugEnabled()) {
            log.debug("eventJasonStr:" + eventJsonStr);
        }
        // チェック
        Checker.checkJson(eventJsonStr);

    }

    /* (非 Javadoc)
     * @see jp.co.allatia.publisher.Publisher#publish()
     */
    @Override
    public void publish() {

        try {
            super.publishOneTime(eventJsonStr, PropertiesUtils.getProperty("totopic"), PropertiesUtils.getProperty("projectid"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        if (log.isDebugEnabled()) {

            log.debug("json投入しました");
        }

    }
}
