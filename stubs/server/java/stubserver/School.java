/*
 * Part of the stand-in server: the school platform's interfaces that the app calls (update,
 * login, profile, messages, apps, password recovery, the SIM user lookup). It answers from its
 * data file and from what it was sent: login checks the user and password and issues tokens that
 * later calls must carry.
 */
package stubserver;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class School {

    /** the key that the app's SIM login decrypts userStr with */
    static final String USER_KEY = "YOUR_3DES_KEY";

    static void register(final StubServer server) {
        final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
        final Map<String, String> jtTokens = new ConcurrentHashMap<String, String>();

        server.route("/yxt_mobile/client/autoUpdate.action", request -> {
            JsonObject version = server.data.getAsJsonObject("version");
            JsonObject reply = new JsonObject();
            if (!newer(version.get("latest").getAsString(), String.valueOf(request.params.get("versionName")))) {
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
            // The package is the text jxt- and the version at the start of 8192 otherwise zero
            // bytes, not an installable APK.
            byte[] apk = new byte[8192];
            byte[] name = ("jxt-" + server.data.getAsJsonObject("version").get("latest").getAsString()).getBytes("UTF-8");
            System.arraycopy(name, 0, apk, 0, name.length);
            return new StubServer.Response(200, apk, "application/vnd.android.package-archive");
        });

        StubServer.Handler token = request -> {
            JsonObject user = user(server, request.params.get("username"));
            if (user == null || !encoded(user.get("password").getAsString()).equals(request.params.get("password"))) {
                return new StubServer.Response(401, "{\"error\":\"invalid_grant\"}".getBytes("UTF-8"), "application/json");
            }
            // Tokens are kept for as long as this server runs and are never checked against the
            // expires_in of 3600 seconds that the reply states.
            String issued = UUID.randomUUID().toString();
            tokens.put(issued, user.get("userName").getAsString());
            return StubServer.Response.text("{\"access_token\":\"" + issued + "\",\"expires_in\":\"3600\"}");
        };
        server.route("/yxt_mobile/oauth/token", token);
        server.route("/app_mobile/oauth/token", token);
        server.route("/mobile_api/oauth/token", token);

        server.route("/yxt_mobile/client/clientGetUserType.action", request -> {
            String name = tokens.get(String.valueOf(request.params.get("access_token")));
            if (name == null || !name.equals(request.params.get("userName"))) {
                return StubServer.Response.text("no");
            }
            JsonObject profile = user(server, name).deepCopy();
            profile.remove("password");
            return StubServer.Response.text(profile.toString());
        });
        server.route("/yxt_mobile/client/clientGetData_doUploadClientMsg.action",
                request -> StubServer.Response.text(tokens.containsKey(request.params.get("access_token")) ? "ok" : "no"));
        server.route("/yxtopenapi/mobile/clientGetData_doGetJtAccessToken.action", request -> {
            JsonObject user = user(server, request.params.get("userName"));
            if (user == null || !encoded(user.get("password").getAsString()).equals(request.params.get("userPwd"))) {
                return StubServer.Response.text("no");
            }
            String issued = UUID.randomUUID().toString();
            jtTokens.put(issued, user.get("userName").getAsString());
            return StubServer.Response.text("{\"token\":\"" + issued + "\"}");
        });
        server.route("/yxt_mobile/client/clientGetData_doGetNewRecvMsgListForParent.action", request -> {
            String name = tokens.get(String.valueOf(request.params.get("access_token")));
            if (name == null) {
                return StubServer.Response.text("no");
            }
            JsonArray list = new JsonArray();
            for (JsonElement message : server.data.getAsJsonArray("messages")) {
                if (name.equals(message.getAsJsonObject().get("to").getAsString())) {
                    list.add(message);
                }
            }
            return StubServer.Response.text(list.toString());
        });
        server.route("/yxt_mobile/client/clientGetData_doGetJtAppInfos.action", request -> StubServer.Response.text(
                tokens.containsKey(request.params.get("access_token")) ? server.data.getAsJsonArray("apps").toString() : "no"));
        server.route("/yxtopenapi/mobile/clientGetData_doGetJtAppInfos.action", request -> StubServer.Response.text(
                jtTokens.containsKey(request.params.get("jttoken")) ? server.data.getAsJsonArray("jtApps").toString() : "no"));
        // each app's icon and package, and each user's head picture, at the paths of their URLs
        for (String list : new String[] { "apps", "jtApps" }) {
            for (JsonElement element : server.data.getAsJsonArray(list)) {
                JsonObject app = element.getAsJsonObject();
                server.route(path(app.get("appIcon").getAsString()), request -> picture(app.get("appId").getAsString()));
                // Each app's package is only the text apk and its package name, not an installable
                // file.
                byte[] apk = ("apk " + app.get("compPKG").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                server.route(path(app.get("downloadUrl").getAsString()),
                        request -> new StubServer.Response(200, apk, "application/vnd.android.package-archive"));
            }
        }
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            server.route(path(user.get("headPic").getAsString()), request -> picture(user.get("userName").getAsString()));
        }

        // the new-message poll: a message is reported once
        server.route("/app_mobile/client/clientGetUserSms.action", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("checkSms", false);
            for (JsonElement element : server.data.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (message.get("to").getAsString().equals(request.params.get("userName")) && !message.has("polled")) {
                    message.addProperty("polled", true);
                    reply.addProperty("checkSms", true);
                    reply.addProperty("menuName", message.get("menuName").getAsString());
                    break;
                }
            }
            return StubServer.Response.text(reply.toString());
        });

        server.route("/app/system/findpassord.action", request -> {
            JsonObject user = user(server, request.params.get("username"));
            boolean found = user != null && user.get("mobile").getAsString().equals(request.params.get("phone"))
                    && user.get("userType").getAsString().equals(request.params.get("usertype"));
            // No text message is sent here, though the success reply speaks of one.
            return StubServer.Response.text(found ? "密码找回成功,请稍后查收用户名和密码短信" : "用户名或手机号码不正确");
        });

        // a page's download: only with the smart-campus session cookie of a user
        server.route("/yxt_mobile/clientjtui/fileDownload.action", request -> {
            String cookie = String.valueOf(request.cookie);
            for (JsonElement element : server.data.getAsJsonArray("users")) {
                if (cookie.contains("njgt_zhxy_ckey=" + element.getAsJsonObject().get("smartId").getAsString())) {
                    return file(server, "name", request.params.get("fileName"));
                }
            }
            return new StubServer.Response(403, new byte[0], "text/plain");
        });
        // the pages' batch download, by id, with the access token
        server.route("/mobile/downloadFile.action", request -> tokens.containsKey(request.params.get("access_token"))
                ? file(server, "id", request.params.get("id")) : new StubServer.Response(403, new byte[0], "text/plain"));

        // the Yixin class groups of a phone number
        server.route("/yixin/YiXinClassGroup.ashx", request -> {
            JsonArray classes = new JsonArray();
            for (JsonElement element : server.data.getAsJsonArray("yixinClasses")) {
                JsonObject group = element.getAsJsonObject().deepCopy();
                if (group.remove("mobile").getAsString().equals(request.params.get("userAccount"))) {
                    classes.add(group);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", classes.size() == 0 ? "404" : "200");
            // The token in this reply is a fresh random one each time, and nothing here stores or
            // checks it.
            reply.addProperty("token", UUID.randomUUID().toString());
            reply.add("data", classes);
            return StubServer.Response.text(reply.toString());
        });

        // a camera plays only within its opening hours ("HH:mm" to "HH:mm", this machine's time)
        server.route("/mobile/client/clientGetData_isValidTimeToPlay.action", request -> {
            String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
            for (JsonElement element : server.data.getAsJsonArray("cameras")) {
                JsonObject camera = element.getAsJsonObject();
                if (camera.get("node").getAsString().equals(request.params.get("objId"))) {
                    boolean open = now.compareTo(camera.get("open").getAsString()) >= 0
                            && now.compareTo(camera.get("close").getAsString()) < 0;
                    return StubServer.Response.text(String.valueOf(open));
                }
            }
            return StubServer.Response.text("false");
        });

        // the SIM login: the users of a phone number, as "label,userName,encoded password" joined by '#'
        server.route("/yxt_mobile/client/clientGetUser.action", request -> {
            StringBuilder users = new StringBuilder();
            for (JsonElement element : server.data.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("mobile").getAsString().equals(request.params.get("phoneNum"))) {
                    users.append(users.length() == 0 ? "" : "#").append(user.get("name").getAsString()).append(',')
                            .append(user.get("userName").getAsString()).append(',').append(encoded(user.get("password").getAsString()));
                }
            }
            if (users.length() == 0) {
                return StubServer.Response.text("no");
            }
            return StubServer.Response.text("{\"userStr\":\"" + encrypt(users.toString()) + "\"}");
        });
    }

    /** a file that the stand-in holds, by the given field ("id" or "name"); null when none */
    static StubServer.Response file(StubServer server, String field, String value) throws Exception {
        for (JsonElement element : server.data.getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject();
            if (file.get(field).getAsString().equals(value)) {
                return new StubServer.Response(200, file.get("content").getAsString().getBytes("UTF-8"), "application/octet-stream");
            }
        }
        return new StubServer.Response(404, new byte[0], "text/plain");
    }

    /** whether the version "a.b.c" is newer than the given one (a part that is no number counts as 0) */
    static boolean newer(String latest, String given) {
        String[] a = latest.split("\\."), b = given.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** a URL's path */
    static String path(String url) {
        return java.net.URI.create(url).getRawPath();
    }

    /** a 48 by 48 PNG of one colour, the colour taken from the given name */
    static StubServer.Response picture(String name) throws Exception {
        // Every icon and head picture is drawn here as one flat colour taken from the name, so the
        // same name always gets the same picture.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new StubServer.Response(200, out.toByteArray(), "image/png");
    }

    static JsonObject user(StubServer server, String name) {
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("userName").getAsString().equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** how the app sends a password: Base64 of its MD5 */
    static String encoded(String password) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")));
    }

    static String encrypt(String text) throws Exception {
        byte[] key = new byte[24];
        byte[] given = USER_KEY.getBytes("UTF-8");
        System.arraycopy(given, 0, key, 0, Math.min(given.length, key.length));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
