/*
 * Part of the stand-in server: the self-service platform's interfaces under /SelfService/. Every
 * form it is sent is kept (StubServer.received); replies are JSON objects with "rec".
 */
package stubserver;

import com.google.gson.JsonObject;

class SelfService {

    static final String BASE = "/SelfService/";

    static void register(final StubServer server) {
        // These routes answer SUC whatever they are sent; the form is only kept in received.
        StubServer.Handler ok = request -> StubServer.Response.text("{\"rec\":\"SUC\"}");
        server.route(BASE + "behavior/submitBehaviorLog", ok);
        server.route(BASE + "appError/errorUpload", ok);
        server.route(BASE + "deviceInfo/uploadInfo", request -> StubServer.Response.text("{\"reType\":\"1\",\"rec\":\"SUC\"}"));
        // feedback: its pictures come first, each with the feedback's time; the form links them by
        // userAcct and time
        server.route(BASE + "upload/optionPhotoUpload", request -> request.files.isEmpty()
                ? new StubServer.Response(400, new byte[0], "text/plain") : StubServer.Response.text("{\"rec\":\"SUC\"}"));
        server.route(BASE + "option/feedBack", ok);
        server.route(BASE + "score/submitScore", request -> {
            int score = Integer.parseInt(request.params.get("score"));
            return StubServer.Response.text(score >= 1 && score <= 5 ? "{\"rec\":\"SUC\"}" : "{\"rec\":\"FAL\"}");
        });
        server.route(BASE + "questionnaire/getQueList", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("rec", "SUC");
            reply.add("reModel", server.data.getAsJsonArray("surveys"));
            return StubServer.Response.text(reply.toString());
        });
        // each survey's page, at the path of its accessUrl
        for (com.google.gson.JsonElement element : server.data.getAsJsonArray("surveys")) {
            String title = element.getAsJsonObject().get("title").getAsString();
            // A survey's page holds only its title, as the page title and the heading.
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>";
            server.route(School.path(element.getAsJsonObject().get("url").getAsString()), request -> new StubServer.Response(200,
                    page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8"));
        }
        // the chat's files, as /fileserver/file/<dir>/<md5 of the content>
        server.route("/fileserver/file/", request -> {
            String md5 = request.path.substring(request.path.lastIndexOf('/') + 1);
            for (com.google.gson.JsonElement element : server.data.getAsJsonArray("files")) {
                byte[] content = element.getAsJsonObject().get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                if (String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(content))).equals(md5)) {
                    return new StubServer.Response(200, content, "application/octet-stream");
                }
            }
            return new StubServer.Response(404, new byte[0], "text/plain");
        });
        server.route(BASE + "version/recentVersion", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("rec", "SUC");
            reply.addProperty("reModel", server.data.getAsJsonObject("version").get("latest").getAsString());
            return StubServer.Response.text(reply.toString());
        });
    }
}
