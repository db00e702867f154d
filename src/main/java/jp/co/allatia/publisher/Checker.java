/*
 * Validates publisher settings and arguments before anything is published. Each check logs every
 * problem it finds and reports the outcome, except checkJson, which throws. The property checks
 * read values from PropertiesUtils, so the matching property files must already be loaded into its
 * shared store before they run.
 */
package jp.co.allatia.publisher;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import jp.co.allatia.stateengine.plugin.Fetch;
import jp.co.allatia.stateengine.util.PropertiesUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 設定・引数チェック
 *
 */
public class Checker {

    private static Logger log = LogManager.getLogger(Checker.class);

    /**
     * Each comma-separated entry of columetype must equal one of these exactly and
     * case-sensitively, so "String", or " date" with a leading space, fails.
     */
    private static final List<String> COLUME_TYPES = Arrays.asList("string", "date", "datetime", "number", "bool");

    /**
     * publisher.properties チェック
     *
     * @return 正しければtrue
     */
    public static boolean checkCommon() {

        // The non-short-circuit & checks both keys, so both missing keys are logged in one run.
        return checkNotEmpty("totopic") & checkNotEmpty("projectid");
    }

    /**
     * csv.properties チェック
     *
     * @param csvFileFullPath csvファイルフルパス
     * @return 正しければtrue
     */
    public static boolean checkCsvProp(String csvFileFullPath) {

        boolean result = true;
        if (csvFileFullPath == null || !new File(csvFileFullPath).isFile()) {
            log.error("csvファイルが存在しません：" + csvFileFullPath);
            result = false;
        }
        // & rather than && keeps every check running, so a single call logs all bad settings. Only
        // the literal text true or false passes checkBool.
        result &= checkBool("hasheader") & checkBool("hasfooter");
        result &= checkNotEmpty("eventname") & checkNotEmpty("namespace");
        // Stops here when either list is missing, because the split below would throw on a null
        // value.
        if (!(checkNotEmpty("colume_event_property_name") & checkNotEmpty("columetype"))) {
            return false;
        }
        String[] types = PropertiesUtils.getProperty("columetype").split(",");
        for (String type : types) {
            if (!COLUME_TYPES.contains(type)) {
                log.error("columetype不正：" + type);
                result = false;
            }
        }
        // Names and types pair up by position, so five names such as item,day,at,price,paid need
        // five types. String.split drops trailing empty entries, so "a,b," counts as two.
        if (types.length != PropertiesUtils.getProperty("colume_event_property_name").split(",").length) {
            log.error("colume_event_property_nameとcolumetypeの個数が一致しません。");
            result = false;
        }
        return result;
    }

    /**
     * event配列json チェック、配列でなければ例外
     *
     * @param eventJsonStr event配列json
     */
    public static void checkJson(String eventJsonStr) {

        try {
            // A parse failure and a non-array document both reach the same log and throw, and null
            // text skips parsing. For example, {"a":1} parses but is an object, so it is rejected.
            if (eventJsonStr != null && new ObjectMapper().readTree(eventJsonStr).isArray()) {
                return;
            }
        } catch (IOException e) {
            log.error("json解析エラー：" + e.getMessage());
        }
        log.error("event配列jsonではありません：" + eventJsonStr);
        throw new RuntimeException("event配列json不正。");
    }

    /**
     * ReadPublisher 引数チェック
     *
     * @return 正しければtrue
     */
    public static boolean checkReadProp(String namespace, String readEventName, Class<?> readClazz, Method method, Object[] args) {

        boolean result = true;
        if (StringUtils.isEmpty(namespace) || StringUtils.isEmpty(readEventName)) {
            log.error("namespace、readEventNameを設定してください。");
            result = false;
        }
        // Returns at once instead of continuing, because the method check below dereferences
        // readClazz.
        if (readClazz == null || !Fetch.class.isAssignableFrom(readClazz)) {
            log.error("readClazzはFetchを実装していません：" + readClazz);
            return false;
        }
        // The method may be declared on readClazz or on any supertype or interface of it, so even
        // Object's methods pass. A null args array counts as zero arguments below.
        if (method == null || !method.getDeclaringClass().isAssignableFrom(readClazz)) {
            log.error("methodは" + readClazz.getName() + "のメソッドではありません：" + method);
            return false;
        }
        int argsLength = args == null ? 0 : args.length;
        if (argsLength != method.getParameterCount()) {
            log.error("引数の個数が一致しません。" + method.getName() + "：" + method.getParameterCount() + "個、args：" + argsLength + "個");
            result = false;
        }
        return result;
    }

    private static boolean checkNotEmpty(String key) {

        if (StringUtils.isEmpty(PropertiesUtils.getProperty(key))) {
            log.error(key + "を設定してください。");
            return false;
        }
        return true;
    }

    private static boolean checkBool(String key) {

        String value = PropertiesUtils.getProperty(key);
        if (!"true".equals(value) && !"false".equals(value)) {
            log.error(key + "はtrueまたはfalseを設定してください：" + value);
            return false;
        }
        return true;
    }
}
