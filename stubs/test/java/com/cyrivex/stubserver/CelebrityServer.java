/*
 * Replacement for the app's own server (a JSON API and a photo store), which can't be had here.
 * It serves the API that com.cyrivex.network.ApiService calls from the data file
 * server-data.json beside it, and one placeholder image for every photo of the store.
 * start() points the JVM's HTTP proxy at it, so the hosts that the app names reach it.
 */
package com.cyrivex.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class CelebrityServer {
    public static final int PAGE_SIZE = 8;
    public static final int CELEB_PAGE_SIZE = 6;
    public static final int RANDOM_SIZE = 9;
    private static final String API = "/apps/celebrity/api/";
    private static final String STORE = "/apps/celebrity/s/";

    static class Event {
        String event_id, event_name, event_date, celebrity_name, tag_name, view_count;
        List<String> photos;
    }

    static class Data {
        List<Event> events;
        List<Map<String, String>> apps;
    }

    private final Gson gson = new Gson();
    private final List<Event> events;
    private final List<Map<String, String>> apps;
    private final byte[] placeholder;
    private final String width, height;
    private HttpServer server;

    /** Every request received, as path and query, and what the report and upload calls kept. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());

    public CelebrityServer() throws IOException {
        try (InputStream in = CelebrityServer.class.getResourceAsStream("/server-data.json")) {
            Data data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            events = new ArrayList<>(data.events);
            apps = data.apps;
        }
        // newest first
        events.sort(Comparator.comparing((Event e) -> e.event_date).reversed());
        try (InputStream in = CelebrityServer.class.getResourceAsStream("/placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(placeholder));
        width = String.valueOf(image.getWidth());
        height = String.valueOf(image.getHeight());
    }

    /** Listens on a free port of 127.0.0.1 and makes it the JVM's HTTP proxy. */
    public CelebrityServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith(STORE)) {
            send(exchange, 200, "image/png", placeholder);
            return;
        }
        if (!path.startsWith(API)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> params = parseForm(query);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            params.putAll(parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9)));
        }
        Object answer = answer(path.substring(API.length()), params);
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String call, Map<String, String> p) {
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        switch (call) {
            case "event_list": {
                List<Event> list = filter(e -> !p.containsKey("celeb_id") || e.celebrity_name.equals(p.get("celeb_id")));
                // event_id names the first event of the page the app already has: the next page follows it
                int offset = (page - 1) * PAGE_SIZE;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).event_id.equals(p.get("event_id"))) {
                        offset = i + PAGE_SIZE;
                    }
                }
                return eventPage(list, offset, PAGE_SIZE);
            }
            case "popular_list": {
                List<Event> list = new ArrayList<>(events);
                list.sort(Comparator.comparing((Event e) -> Integer.parseInt(e.view_count)).reversed());
                return eventPage(list, (page - 1) * PAGE_SIZE, PAGE_SIZE);
            }
            case "random_event": {
                List<Event> list = new ArrayList<>(events);
                Collections.shuffle(list);
                return eventPage(list, 0, RANDOM_SIZE);
            }
            case "tag_events": {
                String tag = p.getOrDefault("tag_name", "").toLowerCase(Locale.ROOT);
                return eventPage(filter(e -> List.of(e.tag_name.toLowerCase(Locale.ROOT).split(",")).contains(tag)), 0, events.size());
            }
            case "az_list": {
                String letter = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                return celebPage(c -> c.toLowerCase(Locale.ROOT).startsWith(letter), (page - 1) * CELEB_PAGE_SIZE, CELEB_PAGE_SIZE);
            }
            case "search": {
                String keyword = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                return celebPage(c -> c.toLowerCase(Locale.ROOT).contains(keyword), 0, events.size());
            }
            case "event_detail": {
                Event event = find(p.get("event_id"));
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("status", event == null ? 0 : 1);
                if (event != null) {
                    detail.put("event_id", event.event_id);
                    detail.put("celebrity_name", event.celebrity_name);
                    detail.put("tag_name", event.tag_name);
                    detail.put("photos", event.photos.stream().map(url -> Map.of("url", url)).collect(Collectors.toList()));
                }
                return detail;
            }
            case "advertise":
                return Map.of("status", 1, "data", apps);
            case "report": {
                if (find(p.get("event_id")) == null || !p.containsKey("type") || !p.containsKey("message")) {
                    return Map.of("status", 0, "msg", "No such event");
                }
                reports.add(Map.of("event_id", p.get("event_id"), "type", p.get("type"), "message", p.get("message")));
                return Map.of("status", 1, "msg", "Thank you. The event has been reported.");
            }
            case "upload": {
                if (!p.containsKey("image") || p.getOrDefault("event_name", "").isEmpty() || p.getOrDefault("celebrity_name", "").isEmpty()) {
                    return Map.of("status", 0, "msg", "Photo, event name and celebrity name are required");
                }
                uploads.add(Map.of("event_name", p.get("event_name"), "celebrity_name", p.get("celebrity_name"), "image_bytes", String.valueOf(p.get("image").length())));
                return Map.of("status", 1, "msg", "Thank you. Your photo has been uploaded for review.");
            }
            default:
                return null;
        }
    }

    private List<Event> filter(Predicate<Event> predicate) {
        return events.stream().filter(predicate).collect(Collectors.toList());
    }

    private Event find(String eventId) {
        return events.stream().filter(e -> e.event_id.equals(eventId)).findFirst().orElse(null);
    }

    private Map<String, Object> page(List<?> list, int offset, int size) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("status", 1);
        page.put("last_page", offset + size >= list.size() ? 1 : 0);
        page.put("data", list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size())));
        return page;
    }

    private Map<String, Object> eventPage(List<Event> list, int offset, int size) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Event e : list) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("event_id", e.event_id);
            row.put("url", e.photos.get(0));
            row.put("height", height);
            row.put("width", width);
            row.put("event_name", e.event_name);
            row.put("event_date", e.event_date);
            row.put("view_count", e.view_count);
            rows.add(row);
        }
        return page(rows, offset, size);
    }

    /** Celebrities by name, each with its newest event's first photo. */
    private Map<String, Object> celebPage(Predicate<String> byName, int offset, int size) {
        Map<String, Map<String, String>> celebs = new TreeMap<>();
        for (Event e : events) {
            if (byName.test(e.celebrity_name) && !celebs.containsKey(e.celebrity_name)) {
                celebs.put(e.celebrity_name, Map.of("celebrity_name", e.celebrity_name, "event_id", e.event_id, "url", e.photos.get(0)));
            }
        }
        return page(new ArrayList<>(celebs.values()), offset, size);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /** The parts of a multipart body by name; a file part's value holds its bytes as ISO-8859-1 text. */
    private static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> map = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            map.put(name, part.substring(0, headerEnd).contains("filename=") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
