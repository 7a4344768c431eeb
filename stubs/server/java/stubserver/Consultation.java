/*
 * Part of the stand-in server: the self-service online consultation. It keeps each user's
 * messages, lets the service side answer and close a consultation (agentReply, agentClose), and
 * answers the app's queries by consId as the app reads them: "down" is the service side's replies
 * newer than consId, "up" every message older (all when consId is 0); a closed, ungraded
 * consultation comes once as consInfo.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Consultation {

    static final String BASE = SelfService.BASE + "consultation/";
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final List<JsonObject> consultations = new ArrayList<JsonObject>();
    /** ids go on rising across restarts, as a real server's do, so an app's stored ones stay below new ones */
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    /** the user the stored uploads belong to, by file name */
    private final java.util.Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    static void register(StubServer server) {
        final Consultation c = new Consultation();
        server.route(BASE + "consultationUpload", request -> {
            long id = c.add(request.params.get("userAcct"), request.params.get("userAcct"), request.params.get("content"),
                    Integer.parseInt(request.params.get("type")));
            return StubServer.Response.text("{\"rec\":\"SUC\",\"reModel\":" + id + "}");
        });
        server.route(BASE + "agentReply", request -> {
            long id = c.add(request.params.get("userAcct"), "客服", request.params.get("content"), 1);
            return StubServer.Response.text("{\"rec\":\"SUC\",\"reModel\":" + id + "}");
        });
        server.route(BASE + "agentClose", request -> StubServer.Response.text(c.close(request.params.get("userAcct"),
                request.params.get("person")).toString()));
        server.route(BASE + "consultationQuery", request -> StubServer.Response.text(c.query(request.params.get("userAcct"),
                Long.parseLong(request.params.get("consId")), request.params.get("direction")).toString()));
        server.route(BASE + "consultationPartQuery", request -> StubServer.Response.text(c.part(request.params.get("userAcct"),
                Long.parseLong(request.params.get("startConsId")), Long.parseLong(request.params.get("endConsId"))).toString()));
        server.route(BASE + "consultationInfoQuery", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("rec", "SUC");
            reply.add("reModel", c.infos(request.params.get("userAcct")));
            return StubServer.Response.text(reply.toString());
        });
        server.route(BASE + "consultationGrade", request -> StubServer.Response.text(
                c.grade(Long.parseLong(request.params.get("infoId")), Integer.parseInt(request.params.get("grade")))
                        ? "{\"rec\":\"SUC\"}" : "{\"rec\":\"FAL\"}"));
        server.route(SelfService.BASE + "upload/consultationUpload", request -> {
            // Uploads are kept by file name alone, so a later upload with the same name replaces
            // an earlier one, whoever sent it; an empty form stores nothing and gets FAL.
            c.pictures.putAll(request.files);
            return StubServer.Response.text(request.files.isEmpty() ? "{\"rec\":\"FAL\"}" : "{\"rec\":\"SUC\"}");
        });
        server.route(SelfService.BASE + "download/getOnLineShow", request -> {
            byte[] picture = c.pictures.get(request.params.get("url"));
            return picture == null ? new StubServer.Response(404, new byte[0], "text/plain")
                    : new StubServer.Response(200, picture, "image/jpeg");
        });
    }

    synchronized long add(String user, String name, String content, int type) {
        JsonObject message = new JsonObject();
        message.addProperty("id", ids.incrementAndGet());
        message.addProperty("user", user);
        message.addProperty("name", name);
        message.addProperty("time", System.currentTimeMillis());
        message.addProperty("content", content);
        message.addProperty("type", type);
        message.addProperty("url", type == 2 ? content : "");
        messages.add(message);
        return message.get("id").getAsLong();
    }

    synchronized JsonObject close(String user, String person) {
        long closed = 0; // a record spans the messages after the user's last closed consultation
        for (JsonObject info : consultations) {
            if (info.get("user").getAsString().equals(user)) {
                closed = Math.max(closed, info.get("endConsId").getAsLong());
            }
        }
        List<JsonObject> mine = mine(user, closed, Long.MAX_VALUE);
        JsonObject info = new JsonObject();
        info.addProperty("id", ids.incrementAndGet());
        info.addProperty("user", user);
        info.addProperty("startConsId", mine.isEmpty() ? 0 : mine.get(0).get("id").getAsLong());
        info.addProperty("endConsId", mine.isEmpty() ? 0 : mine.get(mine.size() - 1).get("id").getAsLong());
        info.addProperty("grade", -1);
        info.addProperty("startTime", mine.isEmpty() ? System.currentTimeMillis() : mine.get(0).get("time").getAsLong());
        info.addProperty("endTime", System.currentTimeMillis());
        info.addProperty("person", person);
        consultations.add(info);
        return info;
    }

    private List<JsonObject> mine(String user, long above, long below) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject message : messages) {
            long id = message.get("id").getAsLong();
            if (message.get("user").getAsString().equals(user) && id > above && id < below) {
                found.add(message);
            }
        }
        return found;
    }

    private static JsonObject listReply(List<JsonObject> list, boolean hasNext) {
        JsonArray items = new JsonArray();
        for (JsonObject message : list) {
            JsonObject item = message.deepCopy();
            item.remove("user");
            items.add(item);
        }
        JsonObject model = new JsonObject();
        // Every caller passes hasNext false, so a list always comes whole in one reply, however
        // many messages match.
        model.addProperty("hasNext", hasNext);
        model.add("list", items);
        JsonObject reply = new JsonObject();
        reply.addProperty("rec", "SUC");
        reply.add("reModel", model);
        return reply;
    }

    synchronized JsonObject query(String user, long consId, String direction) {
        if ("down".equals(direction)) {
            for (JsonObject info : consultations) {
                if (info.get("user").getAsString().equals(user) && !info.has("announced")) {
                    info.addProperty("announced", true);
                    JsonObject reply = listReply(new ArrayList<JsonObject>(), false);
                    JsonObject copy = info.deepCopy();
                    copy.remove("user");
                    copy.remove("announced");
                    reply.getAsJsonObject("reModel").add("consInfo", copy);
                    return reply;
                }
            }
            List<JsonObject> replies = new ArrayList<JsonObject>();
            for (JsonObject message : mine(user, consId, Long.MAX_VALUE)) {
                if (!message.get("name").getAsString().equals(user)) {
                    replies.add(message);
                }
            }
            return listReply(replies, false);
        }
        List<JsonObject> older = mine(user, 0, consId == 0 ? Long.MAX_VALUE : consId);
        return listReply(older, false);
    }

    synchronized JsonObject part(String user, long start, long end) {
        return listReply(mine(user, start - 1, end + 1), false);
    }

    synchronized JsonArray infos(String user) {
        JsonArray list = new JsonArray();
        for (JsonObject info : consultations) {
            if (info.get("user").getAsString().equals(user)) {
                JsonObject copy = info.deepCopy();
                copy.remove("user");
                copy.remove("announced");
                list.add(copy);
            }
        }
        return list;
    }

    synchronized boolean grade(long infoId, int grade) {
        for (JsonObject info : consultations) {
            if (info.get("id").getAsLong() == infoId && grade >= 0 && grade <= 3) {
                info.addProperty("grade", grade);
                return true;
            }
        }
        return false;
    }
}
