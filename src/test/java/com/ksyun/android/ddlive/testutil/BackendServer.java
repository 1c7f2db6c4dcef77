package com.ksyun.android.ddlive.testutil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the backend replacement (stubs/server, server.ApiServer) once per JVM in its own java
 * process from the test class path, on 127.0.0.1 and port 80 (system property server.port). When
 * the port already answers, that server is used. Its output, with the verification codes it sends
 * in place of an SMS, goes to the file named by server.log (default <tmp>/api-server.log).
 */
public final class BackendServer {
    private static final String HOST = "127.0.0.1";
    private static Process sProcess;

    private BackendServer() {
    }

    public static int port() {
        return Integer.getInteger("server.port", 80);
    }

    public static File logFile() {
        return new File(System.getProperty("server.log",
                new File(System.getProperty("java.io.tmpdir"), "api-server.log").getPath()));
    }

    public static synchronized void ensureStarted() {
        if (answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String bucket = System.getProperty("ks3.bucket.dir",
                new File(System.getProperty("java.io.tmpdir"), "ks3-bucket").getPath());
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dserver.port=" + port(), "-Dks3.bucket.dir=" + bucket, "server.ApiServer");
        pb.redirectErrorStream(true);
        pb.redirectOutput(logFile());
        try {
            sProcess = pb.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend replacement", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(sProcess::destroy));
        long deadline = System.currentTimeMillis() + 20000;
        while (!answers()) {
            if (!sProcess.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("backend replacement did not start, see " + logFile());
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** The last verification code the server logged for this phone number, or null. */
    public static String verificationCode(String phone) {
        String code = null;
        try {
            List<String> lines = Files.readAllLines(logFile().toPath(), StandardCharsets.UTF_8);
            Pattern p = Pattern.compile("verification code for " + Pattern.quote(phone) + ": (\\d+)");
            for (String line : lines) {
                Matcher m = p.matcher(line);
                if (m.find()) {
                    code = m.group(1);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return code;
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, port()), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
