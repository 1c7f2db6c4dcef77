/*
 * Buffers log lines in memory and appends them to a file, in the directory given by
 * MediaUtil.getLogDir(), named from the timestamp passed in. appendInfo stores that timestamp and
 * directory in static fields, adds the line to the shared buffer and starts a new thread running
 * LogWriter. Under writeLock, the writer counts the files in the directory, deletes the least
 * recently modified entry when there are more than 20, then drains the whole buffer and appends it
 * to the file.
 */
package com.ksyun.android.ddlive.log;

import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.StringsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileLog {

    private static ArrayList<File> pendingFiles = new ArrayList<>();
    //缓冲
    private static StringBuilder logBuffer = new StringBuilder();
    private static Object writeLock = new Object();//写文件锁

    /**
     * Timestamp from the most recent appendInfo call; getLogFilePath builds the file name from it,
     * so callers that keep passing one value all append to the same file.
     */
    private static long logTime;
    private static String logDirPath;
    private static File logDirFile;

    /** * 生成日志文件名 */
    private static String buildFileName(long time) {

        return "KsyLog-" + formatDate(time) + ".log";
    }

    public static void appendInfo(String type, String tag, long time) {
        // The type is prefixed to the text, e.g. type "E" and text "x" give the line "E x\n".
        tag = type + " " + tag + "\n";
        logTime = time;
        logDirPath = resolveLogDir();
        logDirFile = new File(logDirPath);

        // Same monitor writeBufferToFile holds while it reads and clears the buffer, so an append
        // cannot land between that read and the clear.
        synchronized (logBuffer) {
            logBuffer.append(tag);
            // Every append starts its own writer thread, and any of them may drain text that other
            // calls added.
            flushLog();
        }

    }

    private static String formatDate(long time) {
        String fmt = "yyyy-MM-dd HH:mm:ss";
        // A fresh formatter per call keeps concurrent writer threads from sharing one
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt);
        return simpleDateFormat.format(time);
    }


    private static void deleteOldestFile(File dir) {
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            pendingFiles.add(file);
        }

        // Sorted by ascending lastModified, so index 0 is the entry removed; the length check
        // skips deletion when the directory is empty.
        Collections.sort(pendingFiles, new FileComparator());
        if (files.length > 0) {
            File file = pendingFiles.get(0);
            file.delete();
        }

        pendingFiles.clear();
    }

    private static class LogWriter implements java.lang.Runnable {
        @Override
        public void run() {
            synchronized (writeLock) {
                File dir = logDirFile;
                int logSize = getlist(dir);
                // The count includes files inside subdirectories; at 21 or more, one oldest
                // top-level entry is removed before writing.
                if (logSize > 20) {
                    deleteOldestFile(dir);
                    writeBufferToFile();
                } else {
                    writeBufferToFile();
                }
            }
        }
    }

    /**
     * 写到本地文件
     */
    private static void writeBufferToFile() {
        String logMessage = "";
        synchronized (logBuffer) {
            // Reading and clearing under one lock hands each buffered line to exactly one writer.
            logMessage = logBuffer.toString();
            int length = logBuffer.length();
            logBuffer.delete(0, length);
        }
        String dirPath = MediaUtil.getLogDir();
        // When no log directory is available, the drained text is dropped rather than put back
        // into the buffer.
        if (StringsHelper.isEmpty(dirPath)) {
            KsyLog.d("---> MediaUtil.getLogDir() is empty");
        } else {
            String fileName = getLogFilePath();
            File logFile = new File(fileName);
            if (!logFile.exists()) {
                FileUtil.create(fileName);
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(logFile, true);
                fos.write(logMessage.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String resolveLogDir() {
        String dir = MediaUtil.getLogDir();
        if (StringsHelper.isEmpty(dir)) {
            return "";
        }
        return dir;
    }

    public static void flushLog() {

        // write the buffered logs on a background thread
        LogWriter lm = new LogWriter();
        Thread thread = new Thread(lm);
        thread.start();
    }

    public static String getLogFilePath() {
        return MediaUtil.getLogDir() + File.separator + buildFileName(logTime);
    }


    /*** * 获取文件个数
     */
    public static int getlist(File f) {
        int size = 0;
        File flist[] = f.listFiles();
        if (flist == null) {
            return 0;
        }
        size = flist.length;
        // Each subdirectory is replaced by its own recursive count, e.g. three files plus one
        // folder holding two files gives 4 - 1 + 2 = 5.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size - 1;
                size = size + getlist(flist[i]);
            }
        }
        return size;

    }


    public static void onDestroy() {
        // Starts one more writer thread to push out whatever is still buffered.
        FileLog.flushLog();
    }


    public static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            // Ascending by modification time; equal times return 1, never 0.
            return f1.lastModified() < f2.lastModified() ? -1 : 1;
        }
    }


}
