package syncserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.DefaultDiffSettings;
import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.CompressorStreamFactory;

/**
 * Stand-in for the sync server (not part of this project): serves the app's sync protocol from
 * the revision files in a folder, working every answer out from the files on each request.
 * <ul>
 * <li>A revision file is "&lt;rev&gt;.json": a JSON object whose keys are CyclingData's field names.
 * The last by name (e.g. rev-002.json after rev-001.json) is head.</li>
 * <li>GET /rev/bin/head: the URL of head's full revision, as a JSON string; 204 when there is
 * none.</li>
 * <li>GET /patch/id/{rev}: 204 when rev is head; the URL of a patch from rev to head when rev is
 * an older one; otherwise the URL of head's full revision.</li>
 * <li>GET /rev/{rev} and GET /diff/{from}/{to}: a RevDiff {"rev", "isPatch", "content"}, the
 * content (base64) being the whole revision file, or a bsdiff 4 patch with GZIP blocks made by
 * jbsdiff.</li>
 * <li>GET /jerseys/{name}.png: that image file of the folder (the teams' jerseyUrl).</li>
 * </ul>
 * URLs are built on the request's Host header, so they reach this server under the name the
 * client used. Answers are gzip-compressed when the client accepts it.
 * <p>
 * By hand, after {@code mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt}:
 * {@code java -cp target/classes:$(cat target/cp.txt) syncserver.SyncServer stubs/syncserver/sample 8282}
 */
public class SyncServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.printf("Sync server on port %s serving %s%n", args[1], new File(args[0]).getAbsolutePath());
    }

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(folder, exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void answer(File folder, HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        List<String> revs = revisions(folder);
        String head = revs.isEmpty() ? null : revs.get(revs.size() - 1);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort());

        if (path.length == 3 && path[0].equals("rev") && path[1].equals("bin") && path[2].equals("head")) {
            if (head == null) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                send(exchange, JSON, MAPPER.writeValueAsBytes(base + "/rev/" + head));
            }
        } else if (path.length == 3 && path[0].equals("patch") && path[1].equals("id")) {
            if (head == null || path[2].equals(head)) {
                exchange.sendResponseHeaders(204, -1);
            } else if (revs.contains(path[2])) {
                send(exchange, JSON, MAPPER.writeValueAsBytes(base + "/diff/" + path[2] + "/" + head));
            } else {
                send(exchange, JSON, MAPPER.writeValueAsBytes(base + "/rev/" + head));
            }
        } else if (path.length == 2 && path[0].equals("rev") && revs.contains(path[1])) {
            send(exchange, JSON, revDiff(path[1], false, read(folder, path[1])));
        } else if (path.length == 3 && path[0].equals("diff") && revs.contains(path[1]) && revs.contains(path[2])) {
            ByteArrayOutputStream patch = new ByteArrayOutputStream();
            Diff.diff(read(folder, path[1]), read(folder, path[2]), patch,
                    new DefaultDiffSettings(CompressorStreamFactory.GZIP));
            send(exchange, JSON, revDiff(path[2], true, patch.toByteArray()));
        } else if (path.length == 2 && path[0].equals("jerseys") && path[1].matches("[\\w-]+\\.png")
                && new File(folder, path[1]).isFile()) {
            send(exchange, "image/png", Files.readAllBytes(new File(folder, path[1]).toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /**
     * The revs of the folder's revision files, sorted by name, so the last is head.
     */
    private static List<String> revisions(File folder) {
        List<String> revs = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".json")) {
                    revs.add(file.getName().substring(0, file.getName().length() - ".json".length()));
                }
            }
        }
        Collections.sort(revs);
        return revs;
    }

    private static byte[] read(File folder, String rev) throws IOException {
        return Files.readAllBytes(new File(folder, rev + ".json").toPath());
    }

    private static byte[] revDiff(String rev, boolean isPatch, byte[] content) throws IOException {
        Map<String, Object> revDiff = new LinkedHashMap<>();
        revDiff.put("rev", rev);
        revDiff.put("isPatch", isPatch);
        revDiff.put("content", content);
        return MAPPER.writeValueAsBytes(revDiff);
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
