// Stand-in for the Blogger JSON feed and FCM's legacy send endpoint, on this machine (JDK HttpServer).
// It builds Blogger's alt=json answers from stubs/data/blog.json and serves stubs/data/banner.png for
// every image. POST /fcm/send wants "Authorization: key=<key>" and the app's topic, prints the
// message and answers with a message_id as FCM does. The app reaches it through the system
// property api.base.url (ApiHelper.BASE_URL_PROPERTY).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {
    public static final String FCM_KEY = "stub-fcm-server-key-0123456789";
    private static final String FEEDS = "/feeds/BLOG_ID/";
    private static final String BLOGGER = "https://www.blogger.com";
    private static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/data"));

    private final HttpServer server;
    private final JsonObject blog;
    private final String topic;
    private int messageId;
    /** The last message that /fcm/send accepted. */
    public volatile String lastMessage;

    /** Serves on 127.0.0.1 at the port (0: any free one); FCM messages must go to /topics/topic. */
    public StubServer(int port, String topic) throws IOException {
        this.topic = topic;
        blog = JsonParser.parseString(Files.readString(DATA.resolve("blog.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only the path is read, so query parameters such as alt=json, max-results or start-index
        // are ignored. Blogger answers in Atom XML without alt=json and pages its feeds; here the
        // answer is always whole and in JSON.
        String path = URLDecoder.decode(exchange.getRequestURI().getPath(), StandardCharsets.UTF_8);
        if (path.equals("/fcm/send") && exchange.getRequestMethod().equals("POST")) {
            send(exchange);
        } else if (path.endsWith(".png")) {
            reply(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve("banner.png")));
        } else if (path.startsWith(FEEDS + "posts/default/-/")) {
            json(exchange, 200, feed(path.substring((FEEDS + "posts/default/-/").length())));
        } else if (path.equals(FEEDS + "posts/default")) {
            json(exchange, 200, feed(null));
        } else {
            JsonObject entry = null;
            if (path.startsWith(FEEDS + "posts/default/"))
                entry = find("posts", path.substring((FEEDS + "posts/default/").length()));
            else if (path.startsWith(FEEDS + "pages/default/"))
                entry = find("pages", path.substring((FEEDS + "pages/default/").length()));
            JsonObject body = new JsonObject();
            if (entry != null)
                body.add("entry", entry);
            json(exchange, entry != null ? 200 : 404, body);
        }
    }

    private void send(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        if (!("key=" + FCM_KEY).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "text/html", "<HTML><BODY>Unauthorized Error 401</BODY></HTML>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject message = JsonParser.parseString(body).getAsJsonObject();
        // Only the one topic with a data payload is accepted, while FCM's legacy endpoint also
        // takes device tokens and notification-only messages.
        if (!message.has("to") || !message.get("to").getAsString().equals("/topics/" + topic) || !message.has("data")) {
            answer.addProperty("error", "InvalidParameters");
            json(exchange, 400, answer);
            return;
        }
        System.out.println("FCM message: " + body);
        lastMessage = body;
        // The id is a counter starting at 1, while FCM's ids are large numbers that are not in
        // sequence.
        answer.addProperty("message_id", ++messageId);
        json(exchange, 200, answer);
    }

    /** The posts feed, newest first, or a label's posts; its categories are all the blog's labels. */
    private JsonObject feed(String label) {
        JsonArray entries = new JsonArray(), categories = new JsonArray();
        for (var element : blog.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            String term = post.get("label").getAsString();
            if (!categories.contains(term(term)))
                categories.add(term(term));
            if (label == null || label.equals(term))
                entries.add(entry("posts", post));
        }
        JsonObject feed = new JsonObject(), root = new JsonObject();
        feed.add("category", categories);
        feed.add("entry", entries);
        root.add("feed", feed);
        return root;
    }

    private JsonObject find(String kind, String id) {
        for (var element : blog.getAsJsonArray(kind))
            if (element.getAsJsonObject().get("id").getAsString().equals(id))
                return entry(kind, element.getAsJsonObject());
        return null;
    }

    /** A post has the links replies, replies, edit, self, alternate; a page edit, self, alternate. */
    private JsonObject entry(String kind, JsonObject item) {
        String id = item.get("id").getAsString(), self = BLOGGER + FEEDS + kind + "/default/" + id;
        JsonObject entry = new JsonObject();
        entry.add("id", text("tag:blogger.com,1999:blog-BLOG_ID." + kind.substring(0, kind.length() - 1) + "-" + id));
        String published = item.has("published") ? item.get("published").getAsString() : "2026-01-01T09:00:00.000+05:30";
        entry.add("published", text(published));
        entry.add("updated", text(published));
        entry.add("title", text(item.get("title").getAsString()));
        entry.add("content", text(item.get("content").getAsString()));
        JsonArray links = new JsonArray(), categories = new JsonArray();
        if (kind.equals("posts")) {
            links.add(link("replies", self + "/comments/default"));
            links.add(link("replies", BLOGGER + "/comment.g?blogID=BLOG_ID&postID=" + id));
            categories.add(term(item.get("label").getAsString()));
            entry.add("category", categories);
        }
        links.add(link("edit", self));
        links.add(link("self", self));
        links.add(link("alternate", "https://fantasy.example/" + (kind.equals("pages") ? "p/" : "2026/12/") + id + ".html"));
        entry.add("link", links);
        return entry;
    }

    private static JsonObject text(String value) {
        JsonObject text = new JsonObject();
        text.addProperty("$t", value);
        return text;
    }

    private static JsonObject term(String value) {
        JsonObject term = new JsonObject();
        term.addProperty("term", value);
        return term;
    }

    private static JsonObject link(String rel, String href) {
        JsonObject link = new JsonObject();
        link.addProperty("rel", rel);
        link.addProperty("href", href);
        return link;
    }

    private static void json(HttpExchange exchange, int status, JsonObject body) throws IOException {
        reply(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
