/*
 * Stand-in for the app's notification server (it can't be had here): a small HTTP server on this
 * machine that serves the notices it holds to NotificationService. A notice goes to an app whose
 * App header matches the notice's app (or to every app when it names none), only when it was
 * posted after the If-Modified-Since date, and only once to each Token. Point the app at it with
 * the notification_server setting.
 */
package com.lantelio.japanese.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NotificationServer {

    private static class Notice {
        String title, message, app;
        Date posted;
        Set<String> deliveredTo = new HashSet<>();
    }

    private final List<Notice> mNotices = new ArrayList<>();
    private final HttpServer mServer;

    public NotificationServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/notifications/", this::handle);
        mServer.start();
    }

    /** The address for the notification_server setting. */
    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/notifications/";
    }

    /** Holds a notice for the apps whose App header is app (null: every app). */
    public synchronized void post(String title, String message, String app) {
        Notice notice = new Notice();
        notice.title = title;
        notice.message = message;
        notice.app = app;
        notice.posted = new Date();
        mNotices.add(notice);
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Token");
        String app = exchange.getRequestHeaders().getFirst("App");
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (token == null || app == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        Date sinceDate = new Date(0);
        if (since != null) {
            try {
                sinceDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.UK).parse(since);
            } catch (ParseException e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
        }
        JSONArray answer = new JSONArray();
        for (Notice notice : mNotices) {
            if ((notice.app == null || notice.app.equals(app)) && notice.posted.after(sinceDate) && notice.deliveredTo.add(token)) {
                try {
                    answer.put(new JSONObject().put("title", notice.title).put("message", notice.message));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        }
        byte[] body = answer.toString().getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
