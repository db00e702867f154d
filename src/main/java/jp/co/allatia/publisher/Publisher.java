/*
 * Provides the shared setup and sending logic for the publishers. The constructor loads
 * publisher.properties from the CONF directory and fails when Checker.checkCommon reports an
 * invalid configuration; because it runs before any subclass constructor, these checks come first.
 * Subclasses implement publish and send through publishOneTime, which creates a Pub/Sub client for
 * the given project and posts one message. publishMulti posts a whole list in one request.
 */
package jp.co.allatia.publisher;

import com.google.api.services.pubsub.Pubsub;
import com.google.api.services.pubsub.model.PublishRequest;
import com.google.api.services.pubsub.model.PublishResponse;
import com.google.api.services.pubsub.model.PubsubMessage;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.co.allatia.publisher.gcp.PortableConfiguration;
import jp.co.allatia.stateengine.util.PropertiesUtils;

import com.google.common.collect.Lists;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Publisher {

    private static Logger log = LogManager.getLogger(Publisher.class);


    /**
     * 発行
     */
    public abstract void publish();

    public Publisher() {


        PropertiesUtils.load(System.getenv("CONF") + File.separator + "publisher.properties");


        //チェックする
        if (!Checker.checkCommon()) {

            throw new RuntimeException("publisher.properties設定不正、エラー情報を確認してください。");
        }


    }


    protected void publishOneTime(String message, String toTopic, String projectId) throws IOException {


        if (log.isDebugEnabled()) {
            log.debug("データ投入します。");
            log.debug("  projectId：" + projectId);
            log.debug("  toTopic：" + toTopic);
            log.debug("  json：" + message);

        }


        // A new client is built on every call, so publishing row by row creates one client per
        // message; projectId is used only here, while the topic is addressed solely by toTopic.
        Pubsub pubsub = PortableConfiguration.createPubsubClient(projectId);

        // Create a PubSub message from the given string.
        PubsubMessage pubsubMessage = new PubsubMessage();
        // The string is encoded as UTF-8 bytes, and encodeData stores them base64-encoded as the
        // Pub/Sub API requires.
        pubsubMessage.encodeData(message.getBytes("UTF-8"));
        ImmutableList<PubsubMessage> messages = ImmutableList.of(pubsubMessage);
        PublishRequest publishRequest = new PublishRequest().setMessages(messages);
        // execute sends the request synchronously and reports failures as IOException, which the
        // subclasses' calls wrap in RuntimeException.
        PublishResponse publishResponse = pubsub.projects().topics().publish(toTopic, publishRequest).execute();
        if (log.isDebugEnabled()) {
            // Print the result
            log.debug(publishResponse);
        }

    }


    /**
     * Event 複数発行
     *
     * @param message   メッセージ
     * @param toTopic   toトピック
     * @param projectId プロジェクトID
     * @throws IOException 入出力エラー
     */
    public void publishMulti(List<String> message, String toTopic, String projectId) throws IOException {


        Pubsub pubsub = PortableConfiguration.createPubsubClient(projectId);

        // Create a PubSub message for each given string.
        List<PubsubMessage> list = Lists.newArrayList();
        // Message order follows the input list, and all messages travel in the single request
        // below.
        for (String mess : message) {
            PubsubMessage pubsubMessage = new PubsubMessage();
            pubsubMessage.encodeData(mess.getBytes("UTF-8"));
            list.add(pubsubMessage);
        }
        ImmutableList<PubsubMessage> messages = new ImmutableList.Builder<PubsubMessage>().addAll(list).build();
        PublishRequest publishRequest = new PublishRequest().setMessages(messages);
        PublishResponse publishResponse = pubsub.projects().topics().publish(toTopic, publishRequest).execute();
        if (log.isDebugEnabled()) {
            // Print the result
            log.debug(publishResponse);
        }

    }

}
