/*
 * Publishes three ways to the topic named in publisher.properties: each row of the csv file given
 * as the first argument, a one-event json array exactly as written, and every record MemberFetch
 * returns. ReadPublisher receives open and its arguments by reflection, so the argument array must
 * fit open's single String parameter.
 */
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.allatia.publisher.CsvPublisher;
import jp.co.allatia.publisher.JsonPublisher;
import jp.co.allatia.publisher.ReadPublisher;
import jp.co.allatia.stateengine.plugin.Fetch;

/**
 * 発行例：csvファイル、event配列json、Fetch プラグインのレコードを Pub/Sub に発行します。
 * 設定は環境変数 CONF のフォルダ、発行先は PUBSUB_EMULATOR_HOST（examples/run.sh が設定）。
 */
public class PublishExample {

    /**
     * 例の Fetch：open で用意したレコードを一件ずつ返し、終われば null。
     */
    public static class MemberFetch implements Fetch {

        private Iterator<Map<String, Object>> records;

        public void open(String group) {

            records = List.<Map<String, Object>>of(Map.of("group", group, "name", "Carol"),
                    Map.of("group", group, "name", "Dave")).iterator();
        }

        @Override
        public Map<String, Object> fetch() {

            // Null ends the record stream after Carol and Dave. Calling fetch before open throws
            // NullPointerException, because records is still null.
            return records.hasNext() ? records.next() : null;
        }
    }

    public static void main(String[] args) throws Exception {

        new CsvPublisher(args[0]).publish();

        new JsonPublisher("[{\"eventName\":\"MemberDeleted\",\"namespace\":\"example\",\"property\":{\"name\":\"Eve\"}}]").publish();

        Method open = MemberFetch.class.getMethod("open", String.class);
        new ReadPublisher("example", "MemberFetched", MemberFetch.class, open, new Object[]{"staff"}).publish();
    }
}
