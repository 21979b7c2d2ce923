/*
 * Sends RRQuoteRequest calls to an in-process JDK HttpServer on a free localhost port. The request
 * is an anonymous subclass whose getBaseUrl points at that server. The handler records the method,
 * URI and body of the last request into seen. It answers 200 with an id only for paths under
 * /books/42/ and 404 with an error otherwise. The tests check the response code, the parsed
 * parameters and the exact wire form of the request.
 */
package com.cyvevo.readrate;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A quote for a book is posted as a form with the user's token; failures come back as codes. */
public class RRRequestTest {
    private HttpServer server;
    private String base;
    /**
     * seen[0] holds the method and URI, seen[1] the raw body; each request overwrites both.
     */
    private final String[] seen = new String[2];

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the backlog 0 means the default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            seen[1] = body.toString("UTF-8");
            // Only book 42 is known, so quote("1") takes the 404 branch.
            boolean known = exchange.getRequestURI().getPath().startsWith("/books/42/");
            byte[] answer = (known ? "{\"id\":\"q7\"}" : "{\"error\":\"no book\"}").getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count of the answer, so the client reads the whole
            // body.
            exchange.sendResponseHeaders(known ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private RRQuoteRequest quote(String bookId) {
        return new RRQuoteRequest("tok", bookId) {
            @Override
            protected String getBaseUrl() {
                return base;
            }
        };
    }

    @Test
    public void quoteIsPostedAsFormToTheBook() {
        RRQuoteRequest request = quote("42");
        // The U+2029 separator is replaced with a newline, which must reach the wire as %0A.
        request.setQuote(RRUtil.replaceChars("one\u2029two", RRUtil.REPLACE_PARAGRAPH, "\n"));
        request.setComment("so true");
        RRResponse response = request.execute();

        assertEquals(200, response.getResponseCode());
        assertEquals("q7", response.getParam("id"));
        assertEquals("POST /books/42/quote", seen[0]);
        // the social networks key stays unsent until set
        assertEquals("access_token=tok&text=one%0Atwo&comment=so+true", seen[1]);
    }

    @Test
    public void unknownBookAndDeadServerComeBackAsCodes() {
        RRResponse missing = quote("1").execute();
        assertEquals(404, missing.getResponseCode());
        assertEquals("no book", missing.getParam("error"));
        // With the server stopped, the next request cannot connect, and the expected code for that
        // is -1.
        server.stop(0);
        assertEquals(-1, quote("42").execute().getResponseCode());
    }
}
