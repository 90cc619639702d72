/*
 * Stand-in for the game's upload server (the game's server is not rebuilt), JDK only. It stores
 * the file of each multipart POST under a folder and answers
 * {"code":0,"msg":"ok","data":"<address of the stored file>"}; GET of that address serves it.
 * Start: java stubs/server/UploadServer.java PORT FOLDER (it listens on 127.0.0.1).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one HTTP handler for every path: a GET serves the stored file named by the last path
 * segment, and any other method goes to store, which cuts the first file part out of the raw body
 * (from its header blank line to the next boundary) and saves it under a millisecond-timestamp
 * prefix.
 */
public class UploadServer {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Files.createDirectories(Paths.get(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("GET".equals(exchange.getRequestMethod())) {
                    Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
                    if (Files.isRegularFile(file)) answer(exchange, 200, Files.readAllBytes(file));
                    else answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String stored = store(exchange, folder);
                    String json = stored == null ? "{\"code\":1,\"msg\":\"no file in the request\"}"
                            : "{\"code\":0,\"msg\":\"ok\",\"data\":\"http://127.0.0.1:" + port + "/files/" + stored + "\"}";
                    answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException | RuntimeException e) {
                answer(exchange, 500, ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("upload server on http://127.0.0.1:" + port + "/ storing in " + folder.toAbsolutePath());
    }

    /** Saves the first file part of a multipart body; returns its stored name, or null. */
    private static String store(HttpExchange exchange, Path folder) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Matcher name = FILE_NAME.matcher(text);
        if (!name.find()) return null;
        int start = text.indexOf("\r\n\r\n", name.end()) + 4;
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        if (start < 4 || end < 0) return null;
        String stored = System.currentTimeMillis() + "_" + Paths.get(name.group(1)).getFileName();
        Files.write(folder.resolve(stored), java.util.Arrays.copyOfRange(body, start, end));
        return stored;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
