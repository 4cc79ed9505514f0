package com.calvotix.stubs.drive;

// Stand-in for Google's Drive v3 server, which can't be had here: a small HTTP server on loopback
// that serves one local folder in the shape of Drive v3. A file's id is its path under the folder,
// the folder itself is "root". files.list takes the parent from q ("'<id>' in parents") and keeps
// the entries whose MIME type contains one of q's "mimeType contains '...'" terms, sorted by
// orderBy (folder, name, modifiedTime, createdTime, each optionally "desc"), at most pageSize, with
// the fields asked in "files(...)". files.get with alt=media returns the file's bytes. Every request
// must carry "Authorization: Bearer <account>" for the one account it serves, else it answers 401.

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer {

    private static final String FILES = "/drive/v3/files";
    private static final String FOLDER = "application/vnd.google-apps.folder";

    private final File root;
    private final String account;
    private final HttpServer server;

    public DriveServer(File root, String account) throws IOException {
        this.root = root.getCanonicalFile();
        this.account = account;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(FILES, this::handle);
        server.start();
    }

    /**
     * Serves the folder args[0] to the account args[1] and prints the root URL to set as the
     * system property "gdrive.root".
     */
    public static void main(String[] args) throws IOException {
        System.out.println(new DriveServer(new File(args[0]), args[1]).getRootUrl());
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every HTTP method is answered as a read, whereas Drive creates, updates or deletes files for
     * POST, PATCH and DELETE.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath().substring(FILES.length());
        if (!("Bearer " + account).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "Request had invalid authentication credentials.");
        } else if (path.isEmpty() || path.equals("/")) {
            list(exchange, params);
        } else {
            File file = file(path.substring(1));
            // A get without alt=media answers 404 here, whereas Drive returns the file's metadata.
            if (file == null || !file.isFile() || !"media".equals(params.get("alt"))) {
                send(exchange, 404, "File not found: " + path.substring(1));
            } else {
                exchange.getResponseHeaders().set("Content-Type", mimeType(file));
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
        }
    }

    private void list(HttpExchange exchange, Map<String, String> params) throws IOException {
        String q = params.getOrDefault("q", "");
        Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(q);
        File folder = parent.find() ? file(parent.group(1)) : root;
        if (folder == null || !folder.isDirectory()) {
            send(exchange, 404, "File not found: " + parent.group(1));
            return;
        }
        List<String> types = new ArrayList<>();
        Matcher type = Pattern.compile("mimeType contains '([^']*)'").matcher(q);
        while (type.find()) {
            types.add(type.group(1));
        }
        List<File> found = new ArrayList<>();
        for (File entry : folder.listFiles()) {
            String mimeType = mimeType(entry);
            // Here the mimeType terms are joined by or, whatever operators q uses between them,
            // and every other q term, such as trashed or name tests, is ignored; Drive applies
            // every term.
            if (types.isEmpty() || types.stream().anyMatch(mimeType::contains)) {
                found.add(entry);
            }
        }
        found.sort(order(params.getOrDefault("orderBy", "")));
        int pageSize = Integer.parseInt(params.getOrDefault("pageSize", "100"));

        Matcher asked = Pattern.compile("files\\(([^)]*)\\)").matcher(params.getOrDefault("fields", ""));
        List<String> fields = Arrays.asList((asked.find() ? asked.group(1) : "kind,id,name,mimeType").split(","));
        List<GenericJson> files = new ArrayList<>();
        // No nextPageToken is ever returned and pageToken is ignored, so entries past pageSize
        // can't be reached; Drive returns a token for the next page.
        for (File entry : found.subList(0, Math.min(pageSize, found.size()))) {
            BasicFileAttributes attributes = Files.readAttributes(entry.toPath(), BasicFileAttributes.class);
            Map<String, Object> all = new HashMap<>();
            all.put("kind", "drive#file");
            all.put("id", root.toPath().relativize(entry.toPath()).toString());
            all.put("name", entry.getName());
            all.put("mimeType", mimeType(entry));
            all.put("modifiedTime", new DateTime(attributes.lastModifiedTime().toMillis()));
            all.put("createdTime", new DateTime(attributes.creationTime().toMillis()));
            all.put("trashed", false);
            GenericJson json = new GenericJson();
            for (String field : fields) {
                if (all.containsKey(field.trim())) {
                    json.set(field.trim(), all.get(field.trim()));
                }
            }
            files.add(json);
        }
        GenericJson fileList = new GenericJson().set("kind", "drive#fileList").set("files", files);
        send(exchange, 200, JacksonFactory.getDefaultInstance().toString(fileList));
    }

    private static Comparator<File> order(String orderBy) {
        Comparator<File> order = (a, b) -> 0;
        for (String key : orderBy.split(",")) {
            String[] parts = key.trim().split("\\s+");
            Comparator<File> by;
            switch (parts[0]) {
                case "folder":
                    by = Comparator.comparing(file -> !file.isDirectory());
                    break;
                case "name":
                    by = Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER);
                    break;
                case "modifiedTime":
                    by = Comparator.comparingLong(File::lastModified);
                    break;
                case "createdTime":
                    by = Comparator.comparingLong(file -> {
                        try {
                            return Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis();
                        } catch (IOException e) {
                            return 0L;
                        }
                    });
                    break;
                default:
                    continue;
            }
            order = order.thenComparing(parts.length > 1 && parts[1].equals("desc") ? by.reversed() : by);
        }
        return order;
    }

    /**
     * The file an id names, or null for one outside the folder.
     */
    private File file(String id) throws IOException {
        File file = "root".equals(id) ? root : new File(root, id).getCanonicalFile();
        return file.toPath().startsWith(root.toPath()) ? file : null;
    }

    private static String mimeType(File file) throws IOException {
        if (file.isDirectory()) {
            return FOLDER;
        }
        String mimeType = Files.probeContentType(file.toPath());
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * Sends a JSON body: the answer on 200, else Drive's error shape with the message.
     */
    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        if (code != 200) {
            // Drive's error object also carries an errors list with a domain and reason for each
            // error; here it holds only code and message.
            GenericJson error = new GenericJson().set("code", code).set("message", body);
            body = JacksonFactory.getDefaultInstance().toString(new GenericJson().set("error", error));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
