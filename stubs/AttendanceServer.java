// Stand-in for the school's attendance server, which can't be had here. It answers the app's
// POST /e_c_new/my_attend_kind_all: the form field "key" is decrypted with the app's kisa, and when it
// is a JSON object the reply is {"xidedu":{"xmsg":"Ok"},"rollbook":[...]} with the entries of the data
// file (read on each request); otherwise {"xidedu":{"xmsg":"Error"}}. Replies are encrypted with kisa.
// Run on its own: AttendanceServer PORT DATA_FILE (see README).
package com.cydelin.kaya_abookn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AttendanceServer {
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/e_c_new/my_attend_kind_all", exchange -> reply(exchange, data));
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, Path data) throws IOException {
        kisa cipher = new kisa();
        String answer = "{\"xidedu\":{\"xmsg\":\"Error\"}}";
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!exchange.getRequestMethod().equals("POST")) form = "";
            for (String field : form.split("&")) {
                if (!field.startsWith("key=")) continue;
                new JSONObject(cipher.sdecrypt(URLDecoder.decode(field.substring(4), "UTF-8")));
                JSONArray rollbook = new JSONArray(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
                answer = new JSONObject().put("xidedu", new JSONObject().put("xmsg", "Ok")).put("rollbook", rollbook).toString();
            }
        } catch (Exception e) {
            // not a JSON object, or no data file: the Error answer stands
        }
        byte[] body = cipher.sencrypt(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("attendance stand-in on http://localhost:" + args[0] + "/");
    }
}
