/*
 * Checks the path of usage events from Trace into the encrypted local telemetry files, and the
 * cleanup of old files. setUp points Entiy's local target path at a fresh trace folder, so the
 * writing and deletion tests see only this test's files. One test traces an event, polls the file
 * for the current hour and decrypts each line with the cached local key until it finds the event
 * for this project. The other two tests round-trip the AES cipher and run the out-of-date deletion
 * over hand-made files.
 */
package com.huawei.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.trace.Trace;
import com.huawei.ide.trace.aes.CipherFactory;
import com.huawei.ide.trace.aes.ICipher;
import com.huawei.ide.trace.aes.RootKey;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.util.Entiy;
import com.huawei.ide.trace.util.TraceFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Usage events: Trace publishes them, the telemetry start hears them and the local writer stores them sealed. */
public class TraceTest {
    /**
     * One AES cipher from CipherFactory, used by all tests to encrypt and decrypt lines.
     */
    private static final ICipher AES = CipherFactory.getInstance().getCrypto(CipherFactory.CryptType.AES);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdeFixture fixture;

    private File traceDir;

    @Before
    public void setUp() throws Exception {
        // The project and trace folders are separate folders of the rule, so project files never
        // mix with trace files.
        fixture = new IdeFixture(folder.newFolder("project").toPath());
        traceDir = folder.newFolder("trace");
        Entiy.getInstance().setLocalTargetPath(traceDir.getPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void anEventIsWrittenToTheHoursTelemetryFileAsOneSealedLine() throws Exception {
        JSONObject info = new JSONObject();
        info.put("Status", true);
        // The line is written in the background, so the file is polled below rather than read at
        // once.
        Trace.getInstance(fixture.project).trace("ClickPreviewer", null, info);

        String projectId = Trace.getInstance(fixture.project).getProjectId();
        // The file for the current hour; it may not exist yet, so each pass checks for it.
        File file = new File(TraceFileUtils.getCurrentWriteFilePath());
        JSONObject event = null;
        // At most 200 passes of 50 ms, ten seconds; other events may share the file, so only the
        // event carrying this project's id is taken.
        for (int i = 0; i < 200 && event == null; i++) {
            Thread.sleep(50);
            for (String line : file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : List.<String>of()) {
                // No line shows the event name in clear text; each line is a whole encrypted
                // record.
                assertFalse(line.contains("ClickPreviewer"));
                JSONObject read = JSONObject.parseObject(AES.decrypt(RootKey.getCacheLocalKey(), line));
                if (projectId.equals(read.getJSONObject("properties").getString("ProjectId"))) {
                    event = read;
                }
            }
        }
        assertEquals("ClickPreviewer", event.getString("event"));
        assertEquals("10007", event.getString("type"));
        JSONObject properties = event.getJSONObject("properties");
        // A project with no device type gives an empty DeviceType property.
        assertEquals("", properties.getString("DeviceType"));
        assertEquals(true, properties.getBoolean("Status"));
    }

    @Test
    public void aLineSealedWithAnotherKeyOrChangedDecryptsToNothing() {
        String sealed = AES.encrypt(RootKey.getCacheLocalKey(), "{\"event\":\"x\"}");
        assertEquals("{\"event\":\"x\"}", AES.decrypt(RootKey.getCacheLocalKey(), sealed));
        // Decrypting with another key, or decrypting text with one character changed, gives an
        // empty string rather than an exception.
        assertEquals("", AES.decrypt("00112233445566778899aabbccddeeff", sealed));
        // Replaces the first character with A, or with B if it already was A, so the text surely
        // changes.
        assertEquals("", AES.decrypt(RootKey.getCacheLocalKey(), (sealed.startsWith("A") ? "B" : "A") + sealed.substring(1)));
    }

    @Test
    public void filesOfHoursPastTheKeptDaysAreDeletedAndOtherFilesKept() throws Exception {
        DateTimeFormatter hour = DateTimeFormatter.ofPattern(Configuration.DATE_FORMAT_YYYYMMDDHH);
        // Names are TRACE_HEAD_FILE_NAME plus the hour in DATE_FORMAT_YYYYMMDDHH; eight days back
        // is past the kept days, six days back is within them.
        File old = new File(traceDir, Configuration.TRACE_HEAD_FILE_NAME + LocalDateTime.now().minusDays(8).format(hour));
        File recent = new File(traceDir, Configuration.TRACE_HEAD_FILE_NAME + LocalDateTime.now().minusDays(6).format(hour));
        // A name without the head and hour format, which deletion must leave in place.
        File foreign = new File(traceDir, "notes.txt");
        for (File file : new File[] {old, recent, foreign}) {
            Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        }

        TraceFileUtils.deleteOutDateFile();

        assertFalse(old.exists());
        assertTrue(recent.exists() && foreign.exists());
        // Only the recent trace file is listed for upload; notes.txt is not listed.
        assertEquals(List.of(recent.getPath()), TraceFileUtils.getNeedUploadFileList());
    }
}
