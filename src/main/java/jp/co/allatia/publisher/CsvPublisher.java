/*
 * Reads a CSV file row by row and publishes each data row to Pub/Sub as a JSON array holding one
 * Event. The constructor loads csv.properties from the directory in the CONF environment variable
 * and fails when Checker.checkCsvProp rejects the setup. publish then counts the file's lines,
 * skips an optional header and footer, and sends each remaining row through createJacksonEvent and
 * the inherited publishOneTime. Column names and column types are both read by position from
 * comma-separated properties, so both lists must line up with the CSV columns.
 */
package jp.co.allatia.publisher;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import jp.co.allatia.stateengine.model.datom.Event;
import jp.co.allatia.stateengine.util.JacksonUtils;
import jp.co.allatia.stateengine.util.NumberUtils;
import jp.co.allatia.stateengine.util.PropertiesUtils;
import jp.co.allatia.stateengine.util.typeconverter.TypeConverter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * csv ファイルPublisher
 *
 */
public class CsvPublisher extends Publisher {

    private static Logger log = LogManager.getLogger(CsvPublisher.class);

    private String csvFileFullPath;

    /**
     * コンストラクタ
     *
     * @param csvFileFullPath csvファイルフルパス
     */
    public CsvPublisher(String csvFileFullPath) {


        this.csvFileFullPath = csvFileFullPath;
        if (log.isDebugEnabled()) {
            log.debug("csvFileFullPath:" + csvFileFullPath);
        }
        // Runs after the Publisher constructor has already loaded publisher.properties.
        PropertiesUtils.load(System.getenv("CONF") + File.separator + "csv.properties");

        //チェックする
        if (!Checker.checkCsvProp(csvFileFullPath)) {

            throw new RuntimeException("csv.properties設定不正。");
        }


    }


    /**
     * Counts the file's lines in a separate pass before parsing, so publish can recognise the
     * final line when skipping a footer.
     */
    private int getFileLineNumber(File file) throws IOException {

        LineNumberReader lnr = new LineNumberReader(new FileReader(file));
        // Skipping to the end makes the reader consume every line, which is what advances its line
        // counter.
        lnr.skip(Long.MAX_VALUE);

        // getLineNumber also counts a last line that has no line terminator, so a file of three
        // lines gives 3 with or without a trailing newline.
        int lineNo = lnr.getLineNumber();
        lnr.close();

        return lineNo;


    }

    /**
     * 発行
     */
    @Override
    public void publish() {

        CSVReader reader = null;
        try {
            // The count is of physical lines and is compared with CSVReader.getLinesRead, which
            // also counts physical lines, so a quoted field spanning several lines still lets the
            // last record match.
            int linenumbers = this.getFileLineNumber(new File(csvFileFullPath));
            if (log.isDebugEnabled()) {

                log.debug("CSVファイルトータル行数：" + linenumbers);
            }
            reader = new CSVReader(new FileReader(csvFileFullPath));
            String[] nextLine;

            // Counts records handled, header included, and is used only in log messages.
            int i = 0;
            while ((nextLine = reader.readNext()) != null) {
                if (log.isDebugEnabled()) {

                    log.debug("CSVファイル " + (i + 1) + "行目");
                }

                //ヘッダースキップ
                if (i == 0 && PropertiesUtils.getProperty("hasheader").equals("true")) {
                    if (log.isDebugEnabled()) {

                        log.debug("ヘッダーあり、スキップヘッダー");
                    }
                    i++;
                    continue;
                }

                //フッタースキップ
                if (reader.getLinesRead() == linenumbers && PropertiesUtils.getProperty("hasfooter").equals("true")) {
                    if (log.isDebugEnabled()) {

                        log.debug("フッターあり、スキップフッター");
                    }
                    break;
                }

                // json作成する
                String eventStr = this.createJacksonEvent(nextLine);

                try {
                    // Each row is a separate publish call, so a failure midway leaves the earlier
                    // rows already sent.
                    this.publishOneTime(eventStr, PropertiesUtils.getProperty("totopic"), PropertiesUtils.getProperty("projectid"));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                if (log.isDebugEnabled()) {

                    log.debug((i + 1) + "行目投入しました。");
                }
                i++;
            }

            reader.close();
        } catch (IOException e) {

            throw new RuntimeException(e);
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }


    }

    /**
     * Builds one Event whose name and namespace come from properties, stamped with the current
     * time, whose property map links each column name to its converted value. Example: names
     * "id,name", types "number,string" and row [7, abc] give {id: NumberUtils.toNumber("7"), name:
     * "abc"}. A row with more fields than configured names throws ArrayIndexOutOfBoundsException.
     */
    private String createJacksonEvent(String[] line) {


        List<Event> events = Lists.newArrayList();
        Event event = new Event();
        event.setEventName(PropertiesUtils.getProperty("eventname"));
        event.setNamespace(PropertiesUtils.getProperty("namespace"));
        event.setCreateTime(LocalDateTime.now());

        Map<String, Object> detail = Maps.newHashMap();
        int i = 0;
        String[] eventNames = PropertiesUtils.getProperty("colume_event_property_name").split(",");
        for (String linestr : line) {
            detail.put(eventNames[i], convert(linestr, i));
            i++;
        }
        event.setProperty(detail);
        events.add(event);

        return JacksonUtils.writeValueAsString(events);
    }

    private Object convert(String str, int index) {

        // Type names match exactly and case-sensitively; anything other than string, date,
        // datetime, number or bool falls through to the exception at the end.
        String type = PropertiesUtils.getProperty("columetype").split(",")[index];
        if (type.equals("string")) {

            return str;
        }
        if (type.equals("date")) {

            return TypeConverter.convert(str).toLocalDate();
        }

        if (type.equals("datetime")) {

            return TypeConverter.convert(str).toLocalDateTime();
        }
        if (type.equals("number")) {

            return NumberUtils.toNumber(str);
        }
        if (type.equals("bool")) {

            return Boolean.valueOf(str);
        }

        throw new RuntimeException("変換できないデータ:" + str + " " + index + "行目");
    }

}
