/*
 * Covers KsyLog with file writing switched on. One test logs an info line and a verbose line at
 * WRITE_ABOVE_INFO, polls until the file holds the info line, and checks that only logcat gets the
 * verbose line. The other test seeds 21 old log files with rising modification times, starts
 * logging, and waits until the oldest file is deleted. The @After method switches file writing off
 * again so later tests do not write to disk.
 */
package com.ksyun.android.ddlive.log;

import static com.ksyun.android.ddlive.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.utils.MediaUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 日志：打开写文件后，KsyLog 的一行既到 logcat 也到日志文件（WRITE_ABOVE_INFO 不写 V）；日志目录超过 20 个文件时删掉最旧的一个
 */
@RunWith(RobolectricTestRunner.class)
public class FileLogTest {

    @After
    public void fileLoggingOff() {
        // Resets KsyLog to NOT_WRITE_LOG after each test, so the next test's init starts from a
        // known state.
        KsyLog.init(false, "KsyLog", KsyLog.NOT_WRITE_LOG, 0, GlobalConfig.getUserAgent());
    }

    @Test
    public void withFileLoggingOnALogLineLandsInTheLogFile() throws Exception {
        long fileTime = System.currentTimeMillis();
        KsyLog.init(true, "KsyLog", KsyLog.WRITE_ABOVE_INFO, fileTime, GlobalConfig.getUserAgent());
        KsyLog.i("LOGTEST", "开播心跳已上报");
        KsyLog.v("LOGTEST", "verbose only with WRITE_ALL_LOG");

        // The path is read after init. It must lie inside MediaUtil's log directory.
        final File file = new File(FileLog.getLogFilePath());
        assertTrue(file.getPath().startsWith(MediaUtil.getLogDir()));
        // The file is polled rather than read once, because the test does not assume the write has
        // finished when KsyLog.i returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // In the file, the tag is written as "KsyLog_" plus the caller's tag.
                return file.exists() && read(file).contains("KsyLog_LOGTEST: ") && read(file).contains("开播心跳已上报");
            }
        });
        // Waits so that a late verbose line would have time to land. Without this wait, the
        // absence check could pass before any write happens.
        Thread.sleep(200);
        assertFalse(read(file).contains("verbose only"));
        // logcat 收到这两行
        List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("KsyLog_LOGTEST");
        // Logcat gets both lines, so the WRITE_ABOVE_INFO level filters only what goes to the
        // file.
        assertEquals(2, logcat.size());
        assertTrue(logcat.get(0).msg.endsWith("开播心跳已上报"));
    }

    @Test
    public void moreThanTwentyLogFilesDropTheOldest() throws Exception {
        File dir = new File(MediaUtil.getLogDir());
        final File oldest = new File(dir, "KsyLog-old-0.log");
        // Writes 21 files, one more than the 20-file limit. Their times are 1000000000000 + i*1000
        // ms, so file 0 is the oldest.
        for (int i = 0; i < 21; i++) {
            File f = new File(dir, "KsyLog-old-" + i + ".log");
            Files.write(f.toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
            f.setLastModified(1000000000000L + i * 1000L);
        }
        // Initialising with file logging on and then writing a line is what triggers the cleanup
        // of the log directory.
        KsyLog.init(true, "KsyLog", KsyLog.WRITE_ALL_LOG, System.currentTimeMillis(), GlobalConfig.getUserAgent());
        KsyLog.e("LOGTEST", "rotate");

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !oldest.exists();
            }
        });
        // File 1 survives, showing that only the single oldest file is removed.
        assertTrue(new File(dir, "KsyLog-old-1.log").exists());
    }

    /**
     * Reads the whole file as UTF-8 so the Chinese log text compares correctly.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
