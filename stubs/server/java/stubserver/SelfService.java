/*
 * Part of the stand-in server: the self-service platform's interfaces under /SelfService/. Every
 * form it is sent is kept (StubServer.received); replies are JSON objects with "rec".
 */
package stubserver;

import com.google.gson.JsonObject;

class SelfService {

    static final String BASE = "/SelfService/";

    static void register(final StubServer server) {
        StubServer.Handler ok = request -> StubServer.Response.text("{\"rec\":\"SUC\"}");
        server.route(BASE + "behavior/submitBehaviorLog", ok);
        server.route(BASE + "appError/errorUpload", ok);
        server.route(BASE + "deviceInfo/uploadInfo", request -> StubServer.Response.text("{\"reType\":\"1\",\"rec\":\"SUC\"}"));
        server.route(BASE + "version/recentVersion", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("rec", "SUC");
            reply.addProperty("reModel", server.data.getAsJsonObject("version").get("latest").getAsString());
            return StubServer.Response.text(reply.toString());
        });
    }
}
