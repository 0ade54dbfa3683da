/*
 * Sends JSON POST requests over HttpURLConnection and logs errors, as warnings, for callers that
 * catch them.
 */
package com.solberen.bidder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class HttpUtil {
    private static final Logger logger = new Logger("Http");

    private HttpUtil() {
    }

    /**
     * Logs only the exception's toString, without a stack trace, prefixed by the caller's name.
     */
    static void handleException(Exception e, String where) {
        logger.warn("error in", where + ":", e.toString());
    }

    /**
     * POSTs a JSON body and returns the reply's body; a status other than 2xx throws.
     */
    static String postJson(String url, String body, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The same value bounds both connecting and each read, so a whole call can take longer
            // than it.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204/100 is 2 and passes, while
            // 302/100 is 3 and throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs whether the call returns or throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
