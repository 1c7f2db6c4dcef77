package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.log.KsyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具：创建、删除、解压礼物动画包等
 */
public class FileUtil {
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean create(String fileName) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            KsyLog.e("FileUtil", "create " + fileName + " failed: " + e);
            return false;
        }
    }

    /**
     * 删除文件，或递归删除目录
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 取 url 或路径的扩展名（不含点，去掉查询串）
     */
    public static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static boolean isZipFile(String path) {
        return path != null && path.toLowerCase().endsWith(".zip");
    }

    /**
     * zip 包的解压目录：去掉扩展名的同名目录
     */
    public static String getUnZipFilePath(String zipPath) {
        if (zipPath == null) {
            return null;
        }
        int slash = zipPath.lastIndexOf(File.separatorChar);
        int dot = zipPath.lastIndexOf('.');
        return dot > slash ? zipPath.substring(0, dot) : zipPath;
    }

    /**
     * 在解压目录中查找 lottie 动画的 json 文件，找不到时返回 null
     */
    public static String findLottieGiftJsonPath(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().toLowerCase().endsWith(".json")) {
                return f.getAbsolutePath();
            }
        }
        for (File f : files) {
            if (f.isDirectory()) {
                String found = findLottieGiftJsonPath(f.getAbsolutePath());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void unzipFile(File zipFile, File folder, int downloadId) throws IOException {
        KsyLog.d("GIFT", "unzip " + zipFile + " -> " + folder + ", downloadId = " + downloadId);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String root = folder.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
