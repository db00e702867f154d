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
    private String eventJasonStr;

    /**
     * コンストラクタ
     *
     * @param eventJasonStr event配列json
     */
    public JsonPublisher(String eventJasonStr) {

        this.eventJasonStr = eventJasonStr;
        if (log.isDebugEnabled()) {
            log.debug("eventJasonStr:" + eventJasonStr);
        }
        // チェック
        Checker.checkJson(eventJasonStr);

    }

    /* (非 Javadoc)
     * @see jp.co.allatia.publisher.Publisher#publish()
     */
    @Override
    public void publish() {

        try {
            // The whole string is sent as one Pub/Sub message; its event array is not split into
            // separate messages.
            super.publishOneTime(eventJasonStr, PropertiesUtils.getProperty("totopic"), PropertiesUtils.getProperty("projectid"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        if (log.isDebugEnabled()) {

            log.debug("json投入しました");
        }

    }
}
