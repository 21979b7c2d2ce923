// Stand-in for the OPDS catalogs the app browses (outside servers, not to be had here): one HTTP
// server on the loopback address that builds OPDS 1.2 feeds from stubs/opds/catalog.json: the root
// navigation feed (/opds), a paged acquisition feed per category (/opds/category/<id>), an
// OpenSearch description and search (/opds/search.xml, /opds/search?q=), complete entries
// (/opds/book/<id>), the book files (/opds/file/<id>.<fb2|txt>) and covers (/opds/cover/<id>.png).
// Priced books are sold through /opds/buy/<id>, which always answers unpaid (402). With a login
// and password every address asks for HTTP Basic authorization.
package com.pelrira.stubs.opds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class OpdsServer {
    /**
     * Fixed at two entries per category page: with three books in a category, page 1 holds the
     * first two and links page 2, which holds the third and no next link.
     */
    public static final int PAGE_SIZE = 2;
    private static final String ATOM = "application/atom+xml;profile=opds-catalog";

    private final HttpServer server;
    private final JsonObject catalog;
    private final String authorization;

    public OpdsServer() throws IOException {
        this(new File("stubs/opds/catalog.json"), null, null);
    }

    public OpdsServer(File catalogFile, String login, String password) throws IOException {
        catalog = JsonParser.parseString(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        authorization = login == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/opds", this::handle);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/opds";
    }

    public OpdsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // With credentials set, a request whose Authorization header is not exactly the
            // precomputed one gets 401 with a Basic challenge before any path is looked at.
            if (authorization != null && !authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"opds\"");
                send(ex, 401, "text/plain", "authorization required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath().substring("/opds".length());
            String query = ex.getRequestURI().getRawQuery();
            if (path.isEmpty() || path.equals("/")) {
                xml(ex, ATOM + ";kind=navigation", root());
            } else if (path.startsWith("/category/")) {
                JsonObject cat = byId(catalog.getAsJsonArray("categories"), path.substring(10));
                if (cat == null) {
                    notFound(ex);
                } else {
                    // A missing, non-numeric or below-one page falls back to page 1; a page past
                    // the end gives a feed with no entries, not 404.
                    int page = Math.max(1, parseInt(param(query, "page"), 1));
                    xml(ex, ATOM + ";kind=acquisition", categoryFeed(cat, page));
                }
            } else if (path.equals("/search.xml")) {
                xml(ex, "application/opensearchdescription+xml", openSearch());
            } else if (path.equals("/search")) {
                xml(ex, ATOM + ";kind=acquisition", searchFeed(param(query, "q")));
            } else if (path.startsWith("/book/")) {
                JsonObject book = byId(catalog.getAsJsonArray("books"), path.substring(6));
                if (book == null) notFound(ex);
                else xml(ex, "application/atom+xml;type=entry;profile=opds-catalog", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + entry(book, true));
            } else if (path.startsWith("/file/")) {
                file(ex, path.substring(6));
            } else if (path.startsWith("/cover/") && path.endsWith(".png")) {
                JsonObject book = byId(catalog.getAsJsonArray("books"), path.substring(7, path.length() - 4));
                if (book == null) notFound(ex);
                else send(ex, 200, "image/png", cover(book));
            } else if (path.startsWith("/buy/")) {
                send(ex, 402, "text/plain", "payment required".getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            // Any runtime failure, such as a catalog field of the wrong JSON type, answers 500
            // with the exception text.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String feedStart(String id, String title, String self) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\""
                + " xmlns:opds=\"http://opds-spec.org/2010/catalog\">"
                + "<id>" + esc(id) + "</id><title>" + esc(title) + "</title>"
                + "<updated>2026-01-01T00:00:00Z</updated>"
                + link("self", ATOM, self, null) + link("start", ATOM + ";kind=navigation", "/opds", null)
                + link("search", "application/opensearchdescription+xml", "/opds/search.xml", null);
    }

    private String root() {
        StringBuilder sb = new StringBuilder(feedStart("urn:opds:root", str(catalog, "title"), "/opds"));
        sb.append("<icon>/opds/cover/icon.png</icon>");
        JsonArray cats = catalog.getAsJsonArray("categories");
        for (int i = 0; i < cats.size(); i++) {
            JsonObject cat = cats.get(i).getAsJsonObject();
            sb.append("<entry><id>urn:opds:category:").append(esc(str(cat, "id"))).append("</id>")
                    .append("<title>").append(esc(str(cat, "title"))).append("</title>")
                    .append("<updated>2026-01-01T00:00:00Z</updated>")
                    .append("<content type=\"text\">").append(esc(str(cat, "summary"))).append("</content>")
                    .append(link("subsection", ATOM + ";kind=acquisition", "/opds/category/" + str(cat, "id"), null))
                    .append("</entry>");
        }
        return sb.append("</feed>").toString();
    }

    private String categoryFeed(JsonObject cat, int page) {
        List<JsonObject> books = new ArrayList<>();
        JsonArray all = catalog.getAsJsonArray("books");
        for (int i = 0; i < all.size(); i++) {
            if (str(cat, "id").equals(str(all.get(i).getAsJsonObject(), "category"))) books.add(all.get(i).getAsJsonObject());
        }
        String self = "/opds/category/" + str(cat, "id");
        StringBuilder sb = new StringBuilder(feedStart("urn:opds:category:" + str(cat, "id"), str(cat, "title"),
                page > 1 ? self + "?page=" + page : self));
        int from = (page - 1) * PAGE_SIZE;
        if (from + PAGE_SIZE < books.size()) {
            sb.append(link("next", ATOM + ";kind=acquisition", self + "?page=" + (page + 1), null));
        }
        for (int i = from; i < Math.min(books.size(), from + PAGE_SIZE); i++) sb.append(entry(books.get(i), false));
        return sb.append("</feed>").toString();
    }

    private String searchFeed(String q) {
        String term = q == null ? "" : q.toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder(feedStart("urn:opds:search", "Search: " + (q == null ? "" : q), "/opds/search"));
        JsonArray all = catalog.getAsJsonArray("books");
        for (int i = 0; i < all.size(); i++) {
            JsonObject b = all.get(i).getAsJsonObject();
            // An absent or empty query matches nothing; matching is a case-insensitive substring
            // test on title or author only.
            if (!term.isEmpty() && (str(b, "title").toLowerCase(Locale.ROOT).contains(term)
                    || str(b, "author").toLowerCase(Locale.ROOT).contains(term))) {
                sb.append(entry(b, false));
            }
        }
        return sb.append("</feed>").toString();
    }

    private String openSearch() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<OpenSearchDescription xmlns=\"http://a9.com/-/spec/opensearch/1.1/\">"
                + "<ShortName>" + esc(str(catalog, "title")) + "</ShortName>"
                + "<Url type=\"" + ATOM + ";kind=acquisition\" template=\"/opds/search?q={searchTerms}\"/>"
                + "</OpenSearchDescription>";
    }

    private String entry(JsonObject b, boolean standalone) {
        String id = str(b, "id");
        StringBuilder sb = new StringBuilder(standalone
                ? "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\" xmlns:opds=\"http://opds-spec.org/2010/catalog\">"
                : "<entry>");
        sb.append("<id>urn:opds:book:").append(esc(id)).append("</id>")
                .append("<title>").append(esc(str(b, "title"))).append("</title>")
                .append("<updated>2026-01-01T00:00:00Z</updated>")
                .append("<author><name>").append(esc(str(b, "author"))).append("</name></author>")
                .append("<dc:language>").append(esc(str(b, "language"))).append("</dc:language>")
                .append("<dc:publisher>").append(esc(str(b, "publisher"))).append("</dc:publisher>")
                .append("<dc:issued>").append(esc(str(b, "issued"))).append("</dc:issued>")
                .append("<dc:identifier>urn:isbn:").append(esc(str(b, "isbn"))).append("</dc:identifier>")
                .append("<category term=\"").append(esc(str(b, "category"))).append("\" label=\"")
                .append(esc(categoryTitle(str(b, "category")))).append("\"/>")
                .append("<summary type=\"text\">").append(esc(str(b, "summary"))).append("</summary>")
                .append(link("http://opds-spec.org/image/thumbnail", "image/png", "/opds/cover/" + id + ".png", null))
                .append(link("alternate", "application/atom+xml;type=entry;profile=opds-catalog", "/opds/book/" + id, null));
        // A priced book gets only a buy link with its price and no open-access links, even if it
        // lists formats; file() also refuses it with 402.
        JsonObject price = (b.has("price") ? b.getAsJsonObject("price") : null);
        if (price != null) {
            sb.append("<link rel=\"http://opds-spec.org/acquisition/buy\" type=\"text/html\" href=\"/opds/buy/").append(esc(id))
                    .append("\"><opds:price currencycode=\"").append(esc(str(price, "currency"))).append("\">")
                    .append(esc(str(price, "value"))).append("</opds:price></link>");
        } else {
            JsonArray formats = (b.has("formats") ? b.getAsJsonArray("formats") : null);
            for (int i = 0; formats != null && i < formats.size(); i++) {
                String ext = formats.get(i).getAsString();
                sb.append(link("http://opds-spec.org/acquisition/open-access", mime(ext), "/opds/file/" + id + "." + ext, null));
            }
        }
        return sb.append("</entry>").toString();
    }

    private String categoryTitle(String id) {
        JsonObject cat = byId(catalog.getAsJsonArray("categories"), id);
        return cat != null ? str(cat, "title") : id;
    }

    private static String mime(String ext) {
        return "fb2".equals(ext) ? "application/fb2" : "text/plain";
    }

    /** The book's file made from its record: its text, or a FictionBook document. */
    private void file(HttpExchange ex, String name) throws IOException {
        int dot = name.lastIndexOf('.');
        JsonObject b = dot > 0 ? byId(catalog.getAsJsonArray("books"), name.substring(0, dot)) : null;
        String ext = dot > 0 ? name.substring(dot + 1) : "";
        JsonArray formats = b != null ? (b.has("formats") ? b.getAsJsonArray("formats") : null) : null;
        boolean offered = false;
        for (int i = 0; formats != null && i < formats.size(); i++) offered |= formats.get(i).getAsString().equals(ext);
        if (b == null || !offered) {
            notFound(ex);
            return;
        }
        if (b.has("price")) {
            send(ex, 402, "text/plain", "payment required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body;
        if ("fb2".equals(ext)) {
            body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
                    + "<description><title-info><author><last-name>" + esc(str(b, "author")) + "</last-name></author>"
                    + "<book-title>" + esc(str(b, "title")) + "</book-title><lang>" + esc(str(b, "language"))
                    + "</lang></title-info></description><body><section><p>" + esc(str(b, "summary"))
                    + "</p></section></body></FictionBook>";
        } else {
            body = str(b, "title") + "\n" + str(b, "author") + "\n\n" + str(b, "summary") + "\n";
        }
        ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + str(b, "id") + "." + ext + "\"");
        send(ex, 200, mime(ext), body.getBytes(StandardCharsets.UTF_8));
    }

    /** A cover in a colour of its own for each book (the catalog icon for "icon"). */
    private static byte[] cover(JsonObject b) throws IOException {
        BufferedImage img = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
        // The colour is the low 24 bits of the title's hash, so the same title gives the same flat
        // 30 by 40 image each time.
        Color color = new Color(str(b, "title").hashCode() & 0xffffff);
        for (int x = 0; x < 30; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject byId(JsonArray items, String id) {
        // The id "icon" on the books array yields a made-up record titled after the catalog, so
        // /opds/cover/icon.png from the root feed gets an image; /opds/file/icon.* still gives
        // 404, as that record has no formats.
        if ("icon".equals(id) && items == catalog.getAsJsonArray("books")) {
            JsonObject icon = new JsonObject();
            icon.addProperty("id", "icon");
            icon.addProperty("title", str(catalog, "title"));
            return icon;
        }
        for (int i = 0; i < items.size(); i++) {
            if (str(items.get(i).getAsJsonObject(), "id").equals(id)) return items.get(i).getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String link(String rel, String type, String href, String title) {
        return "<link rel=\"" + esc(rel) + "\" type=\"" + esc(type) + "\" href=\"" + esc(href) + "\""
                + (title != null ? " title=\"" + esc(title) + "\"" : "") + "/>";
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void xml(HttpExchange ex, String type, String body) throws IOException {
        send(ex, 200, type + ";charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        // An empty body is sent with length -1, which the JDK server takes as no body at all.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
