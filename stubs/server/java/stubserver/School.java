/*
 * Part of the stand-in server: the school platform's interfaces that the app calls (update,
 * login, messages, apps). It answers from its data file and from what it was sent.
 */
package stubserver;

import com.google.gson.JsonObject;

class School {

    static void register(final StubServer server) {
        server.route("/yxt_mobile/client/autoUpdate.action", request -> {
            JsonObject version = server.data.getAsJsonObject("version");
            JsonObject reply = new JsonObject();
            if (version.get("latest").getAsString().equals(request.params.get("versionName"))) {
                reply.addProperty("update", "0");
            } else {
                reply.addProperty("update", "1");
                reply.addProperty("lastestVersion", version.get("latest").getAsString());
                reply.addProperty("apkUrl", version.get("apkUrl").getAsString());
                reply.addProperty("versionDesc", version.get("desc").getAsString());
            }
            return StubServer.Response.text(reply.toString());
        });
        // the package of the newest version: 8 KB, named after it
        server.route("/ext" + server.data.getAsJsonObject("version").get("apkUrl").getAsString(), request -> {
            byte[] apk = new byte[8192];
            byte[] name = ("jxt-" + server.data.getAsJsonObject("version").get("latest").getAsString()).getBytes("UTF-8");
            System.arraycopy(name, 0, apk, 0, name.length);
            return new StubServer.Response(200, apk, "application/vnd.android.package-archive");
        });
    }
}
