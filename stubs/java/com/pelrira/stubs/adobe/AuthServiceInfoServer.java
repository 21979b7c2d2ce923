// Stand-in for the DRM vendor's authentication service info (an outside server, not to be had
// here): one HTTP server on the loopback address that lists the sign-in methods (the ID providers
// the DRM settings screen offers) from stubs/adobe/sign-in-methods.txt, a "method name" a line, as
// signInMethod elements. useAsAppBackend() points the setting "adrm.vendors.url" at it.
package com.pelrira.stubs.adobe;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AuthServiceInfoServer {
    private final HttpServer server;

    public AuthServiceInfoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/adept/AuthenticationServiceInfo", ex -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<signInMethods>\n");
            for (String line : Files.readAllLines(Paths.get("stubs/adobe/sign-in-methods.txt"), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split(" ", 2);
                if (f.length == 2)
                    xml.append("  <signInMethod method=\"").append(f[0]).append("\">").append(f[1]
                            .replace("&", "&amp;").replace("<", "&lt;")).append("</signInMethod>\n");
            }
            byte[] body = xml.append("</signInMethods>\n").toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/xml");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public AuthServiceInfoServer useAsAppBackend() {
        System.setProperty("adrm.vendors.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/adept/AuthenticationServiceInfo");
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("adrm.vendors.url");
    }
}
