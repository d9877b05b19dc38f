package com.nornerel.music.training;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.host.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * Arranges what other users (or the user earlier) did, through the backend's own endpoints as
 * the app calls them: a form post signed with the user's token.
 */
final class Backend {

    private Backend() {
    }

    /** Posts the form (name, value, ...) as the user; returns the envelope's data, failing on an error code. */
    static Object call(int userId, String path, Object... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server().getBaseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Authorization", "Basic " + AppHost.server().db().issueToken(userId));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            JSONObject envelope = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            assertEquals(path + ": " + envelope.getString("message"), 0, envelope.getIntValue("code"));
            return envelope.get("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
