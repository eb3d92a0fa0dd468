package com.cylanex.mobile;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

/**
 * Runs the server stand-in (stubs/server) in its own JVM for the tests and the start command, and
 * makes its admin calls. Its console goes to target/server.log.
 */
public final class StandIns {
    static final File LOG = new File("target/server.log");
    private static Process server;
    private static String running;

    private StandIns() {
    }

    public static void start() throws Exception {
        start("server.ConferenceServer");
    }

    /** Starts the server program of the given main class, unless it is the one running. */
    public static synchronized void start(String mainClass) throws Exception {
        if (server != null && server.isAlive() && mainClass.equals(running)) {
            return;
        }
        stop();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass,
                "stubs/server/data.json", "target/tls/server.p12", "changeit")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        running = mainClass;
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception notYet) {
                if (!server.isAlive()) {
                    throw new IllegalStateException("the stand-in stopped; see " + LOG);
                }
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the stand-in did not start; see " + LOG);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** Posts the JSON to the stand-in's admin call and gives its answer. */
    public static String admin(String call, String json) throws Exception {
        return post("/admin/" + call, json);
    }

    /** Posts the JSON to a path of the stand-in, as a client other than the app would. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** The last SMS code the stand-in sent to the phone, read from its console. */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS to " + phone + ":")) {
                return lines.get(i).substring(lines.get(i).length() - 6);
            }
        }
        return null;
    }
}
