// Stand-in backend: one small HTTP server on loopback (port chosen at start) for the servers the
// app's own code talks to: the AdBox config server, the AppMonet auction server and the GA log
// collector. Its data (AdBox config, auction demand) is backend.json beside this file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BackendServer {
    private final HttpServer server;
    private final JsonObject data;
    /** Every body the GA collector received, oldest first. */
    public final List<String> gaEvents = new ArrayList<>();

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/bilog5/ga", this::collectGa);
        server.createContext("/adbox/config", this::adboxConfig);
        server.createContext("/auction", this::auction);
        server.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    /** The server's base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void collectGa(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        synchronized (gaEvents) {
            gaEvents.add(body);
        }
        System.out.println("GA collector received " + body);
        reply(exchange, 200, "{\"code\":0}");
    }

    private void adboxConfig(HttpExchange exchange) throws IOException {
        reply(exchange, 200, data.get("adbox").toString());
    }

    /**
     * A bid request {"adUnitId","adType","width","height","floor","slots"} is answered with
     * {"bids":[...]}: the ad unit's demand at or above the floor, best first, at most "slots" of
     * them, each with a new id and the requested size unless the demand names one.
     */
    private void auction(HttpExchange exchange) throws IOException {
        JsonObject request = new Gson().fromJson(read(exchange), JsonObject.class);
        String adUnitId = request.get("adUnitId").getAsString();
        double floor = request.has("floor") ? request.get("floor").getAsDouble() : 0.0;
        int slots = request.has("slots") ? Math.max(1, request.get("slots").getAsInt()) : 1;
        List<JsonObject> offers = new ArrayList<>();
        JsonArray demand = data.getAsJsonObject("auction").getAsJsonArray(adUnitId);
        if (demand != null) {
            for (JsonElement element : demand) {
                JsonObject offer = element.getAsJsonObject();
                if (offer.get("cpm").getAsDouble() >= floor) {
                    offers.add(offer);
                }
            }
        }
        offers.sort((a, b) -> Double.compare(b.get("cpm").getAsDouble(), a.get("cpm").getAsDouble()));
        JsonArray bids = new JsonArray();
        for (JsonObject offer : offers.subList(0, Math.min(slots, offers.size()))) {
            JsonObject bid = offer.deepCopy();
            bid.addProperty("id", UUID.randomUUID().toString());
            bid.addProperty("adUnitId", adUnitId);
            if (!bid.has("width")) {
                bid.add("width", request.get("width"));
                bid.add("height", request.get("height"));
            }
            bids.add(bid);
        }
        JsonObject response = new JsonObject();
        response.add("bids", bids);
        reply(exchange, 200, response.toString());
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
