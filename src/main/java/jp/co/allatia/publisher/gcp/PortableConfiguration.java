package jp.co.allatia.publisher.gcp;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.pubsub.Pubsub;
import com.google.api.services.pubsub.PubsubScopes;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.GoogleCredentials;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Pub/Sub クライアント作成
 *
 */
public class PortableConfiguration {

    /**
     * 環境変数 PUBSUB_EMULATOR_HOST（host:port）があればそこへ認証なしで接続し、なければ
     * Google の Pub/Sub へアプリケーションのデフォルト認証情報で接続します。
     *
     * @param projectId プロジェクトID
     * @return Pub/Sub クライアント
     * @throws IOException 認証情報取得エラー
     */
    public static Pubsub createPubsubClient(String projectId) throws IOException {

        String emulatorHost = System.getenv("PUBSUB_EMULATOR_HOST");
        if (StringUtils.isNotEmpty(emulatorHost)) {
            return new Pubsub.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                    .setRootUrl("http://" + emulatorHost + "/").setApplicationName(projectId).build();
        }
        // Throws IOException when no default credentials can be found, so callers outside the
        // emulator path must handle it.
        GoogleCredentials credentials = GoogleCredentials.getApplicationDefault().createScoped(PubsubScopes.all());
        return new Pubsub.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), new HttpCredentialsAdapter(credentials))
                .setApplicationName(projectId).build();
    }
}
