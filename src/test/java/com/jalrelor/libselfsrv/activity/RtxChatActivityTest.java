/*
 * Robolectric tests of the consultation chat, its records list and a record's history, run against
 * a StubServer. agent() posts to the stub as the agent side, as a reply or a close, and the chat
 * picks this up on its next poll. The helpers read the chat's private adapter by reflection and
 * turn each message into printable text with MsgParseLogic. They poll with
 * SelfServiceMainMenuActivityTest.run until a text appears or time runs out, so assertions see
 * settled state. Several tests also start later screens from the intent the chat or records screen
 * fired last.
 */
package com.jalrelor.libselfsrv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranovan.android.base.http.HttpUpload;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.libselfsrv.adapter.ChatBaseAdapter;
import com.jalrelor.libselfsrv.logic.MsgParseLogic;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import stubserver.StubServer;

/** The consultation chat, the consultation records and history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RtxChatActivityTest {

    /**
     * Path prefix shared by every consultation action the chat posts and the tests await.
     */
    private static final String BASE = "/SelfService/consultation/";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startAtSetting();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Posts a form with the current user's account and one field to a consultation action; the
     * chat sees the result only on its next poll.
     */
    private static void agent(String action, String key, String value) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("userAcct", LibSelfSrvSDKUtils.userID);
        form.put(key, value);
        HttpUpload.upload("http://203.0.113.10:80" + BASE + action, form);
    }

    /**
     * Reflection on the private field "adapter"; renaming that field breaks every test that reads
     * messages.
     */
    private static ChatBaseAdapter adapter(RtxChatActivity chat) throws Exception {
        Field field = RtxChatActivity.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (ChatBaseAdapter) field.get(chat);
    }

    /**
     * Messages whose getMsg is null are skipped, so positions in this list can differ from adapter
     * positions when such messages exist.
     */
    private static List<String> shown(RtxChatActivity chat) throws Exception {
        List<String> texts = new ArrayList<String>();
        ChatBaseAdapter adapter = adapter(chat);
        for (int i = 0; i < adapter.getCount(); i++) {
            MessageInfo message = adapter.getItem(i);
            if (message.getMsg() != null) {
                ArrayList<com.jalrelor.data.infos.MsgCoreInfo> cores = new ArrayList<com.jalrelor.data.infos.MsgCoreInfo>();
                // parse fills cores from the raw message; toPrintString turns them back into text
                // with markers such as <img src='3'> kept as written.
                MsgParseLogic.parse(message.getMsg(), cores);
                texts.add(MsgParseLogic.toPrintString(cores));
            }
        }
        return texts;
    }

    private static void until(RtxChatActivity chat, String text, long millis) throws Exception {
        // Polls in 100 ms steps; with 15000 that is up to 150 rounds. It does not fail on timeout,
        // the caller's assertion does.
        for (long waited = 0; waited < millis && !shown(chat).contains(text); waited += 100) {
            SelfServiceMainMenuActivityTest.run(100);
        }
    }

    private static void send(RtxChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(MResource.getIdByName(chat, "id", "chat_input"))).setText(text);
        chat.findViewById(MResource.getIdByName(chat, "id", "send")).performClick();
    }

    @Test
    public void messagesGoUpRepliesComeDownAndTheHistoryStays() throws Exception {
        ActivityController<RtxChatActivity> controller = Robolectric.buildActivity(RtxChatActivity.class).setup();
        RtxChatActivity chat = controller.get();
        SelfServiceMainMenuActivityTest.run(300);
        send(chat, "请问怎么修改密码？<img src='5'>");
        // The marker goes up in the content unchanged.
        assertEquals("请问怎么修改密码？<img src='5'>", server.await(BASE + "consultationUpload", 1).params.get("content"));
        SelfServiceMainMenuActivityTest.run(1100); // the user types the next one
        send(chat, "谢谢");
        // The second upload must arrive before the agent replies, so both replies come after both
        // questions.
        server.await(BASE + "consultationUpload", 2);
        agent("agentReply", "content", "在设置里点个人资料即可修改。<img src='3'>");
        agent("agentReply", "content", "还有问题请再联系。");
        until(chat, "还有问题请再联系。", 15000);
        assertTrue("the poll brings the reply", shown(chat).contains("在设置里点个人资料即可修改。<img src='3'>"));
        assertTrue("replies that come together keep their order", shown(chat).indexOf("在设置里点个人资料即可修改。<img src='3'>") < shown(chat).indexOf("还有问题请再联系。"));
        // Exactly one copy of the user's own message: the poll must not add it back as a second
        // entry.
        assertEquals(1, java.util.Collections.frequency(shown(chat), "谢谢"));
        android.view.ViewGroup list = (android.view.ViewGroup) chat.findViewById(MResource.getIdByName(chat, "id", "chat_list"));
        int prompt = MResource.getIdByName(chat, "id", "prompt");
        View reply = adapter(chat).getView(shown(chat).indexOf("在设置里点个人资料即可修改。<img src='3'>"), null, list);
        TextView replyText = (TextView) reply.findViewById(MResource.getIdByName(chat, "id", "txtMsgInfo"));
        // Waits for the animated spans to be set before inspecting them.
        SelfServiceMainMenuActivityTest.run(300); // the gif task sets the animated spans
        ImageSpan[] faces = ((Spanned) replyText.getText()).getSpans(0, replyText.length(), ImageSpan.class);
        assertEquals("在设置里点个人资料即可修改。<img src='3'>", replyText.getText().toString());
        assertEquals("one picture where the marker was", 1, faces.length);
        assertTrue("at rest it is animated", faces[0].getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
        // "在设置里点个人资料即可修改。" is 14 characters, so the one image span starts at index 14, where the
        // marker text begins.
        assertEquals(14, ((Spanned) replyText.getText()).getSpanStart(faces[0]));
        View emotionRow = adapter(chat).getView(shown(chat).indexOf("请问怎么修改密码？<img src='5'>"), null, list);
        // The row made for the message with a face is handed back as convertView; the later check
        // shows no text or span of the old message remains.
        View own = adapter(chat).getView(shown(chat).indexOf("谢谢"), emotionRow, list);
        SelfServiceMainMenuActivityTest.run(300);
        TextView ownText = (TextView) own.findViewById(MResource.getIdByName(chat, "id", "txtMsgInfo"));
        assertEquals("a reused row shows its own message alone", "谢谢", ownText.getText().toString());
        // The prompt view is only in the layout of the user's own rows, so its presence tells the
        // two row kinds apart.
        assertTrue("one's own message sits in the self row, the reply in the other", own.findViewById(prompt) != null && reply.findViewById(prompt) == null);
        ownText.performLongClick();
        // Item 0 of the long-press dialog is the copy action that the following clipboard check
        // relies on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 复制
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谢谢", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        controller.pause().stop().destroy();

        // After the chat is destroyed, a new chat activity must load the same messages back as
        // history.
        SelfServiceMainMenuActivityTest.run(500);
        RtxChatActivity again = Robolectric.buildActivity(RtxChatActivity.class).setup().get();
        until(again, "请问怎么修改密码？<img src='5'>", 3000);
        List<String> history = shown(again);
        assertTrue(history.toString(), history.containsAll(java.util.Arrays.asList("请问怎么修改密码？<img src='5'>", "谢谢", "在设置里点个人资料即可修改。<img src='3'>")));
    }

    @Test
    public void aClosedConsultationAsksForAGradeThatTheRecordsShow() throws Exception {
        RtxChatActivity chat = Robolectric.buildActivity(RtxChatActivity.class).setup().get();
        SelfServiceMainMenuActivityTest.run(300);
        send(chat, "打不开作业页面");
        server.await(BASE + "consultationUpload", 1);
        agent("agentClose", "person", "客服小李");
        // Reflection on the private popup field "pp"; it is polled up to 150 times at 100 ms until
        // it exists and is showing.
        Field popup = RtxChatActivity.class.getDeclaredField("pp");
        popup.setAccessible(true);
        for (int i = 0; i < 150 && (popup.get(chat) == null || !((PopupWindow) popup.get(chat)).isShowing()); i++) {
            SelfServiceMainMenuActivityTest.run(100);
        }
        View window = ((PopupWindow) popup.get(chat)).getContentView();
        // Commit is pressed without changing anything, and the grade posted is "3".
        window.findViewById(MResource.getIdByName(chat, "id", "pop_commit")).performClick();
        assertEquals("3", server.await(BASE + "consultationGrade", 1).params.get("grade"));
        // A second consultation starts and is closed without a grade.
        send(chat, "作业怎么提交？"); // a second consultation
        server.await(BASE + "consultationUpload", 2);
        agent("agentClose", "person", "客服小王");

        chat.findViewById(MResource.getIdByName(chat, "id", "ivTitleBtnRightText")).performClick();
        Intent records = shadowOf(chat).getNextStartedActivity();
        RtxInfoActivity info = Robolectric.buildActivity(RtxInfoActivity.class, records).setup().get();
        ListView list = (ListView) info.findViewById(MResource.getIdByName(info, "id", "listView"));
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            SelfServiceMainMenuActivityTest.run(100);
        }
        // Two records, one for each closed consultation, in close order; the first shows the
        // submitted grade's label and its agent.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(SelfServiceMainMenuActivityTest.byText(row, "非常满意"));
        assertNotNull(SelfServiceMainMenuActivityTest.byText(row, "客服小李"));
        assertEquals(java.util.Collections.singletonList("打不开作业页面"), recordTexts(info, row));
        View second = list.getAdapter().getView(1, null, list);
        assertNotNull(SelfServiceMainMenuActivityTest.byText(second, "客服小王"));
        assertEquals("a record holds its own consultation's messages", java.util.Collections.singletonList("作业怎么提交？"),
                recordTexts(info, second));
        // Each recordTexts call opens one detail; exactly two part queries show that each detail
        // asks once and nothing else queries.
        assertEquals("one query for each record opened", 2, server.received(BASE + "consultationPartQuery").size());
    }

    /** Opens a record's detail from its row and returns the texts of its messages. */
    private List<String> recordTexts(RtxInfoActivity info, View row) throws Exception {
        // Opens the detail, then builds RtxHistoryActivity from the intent the records screen
        // fired.
        row.findViewById(MResource.getIdByName(info, "id", "detail")).performClick();
        SelfServiceMainMenuActivityTest.run(100);
        RtxHistoryActivity history = Robolectric.buildActivity(RtxHistoryActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ListView messages = (ListView) history.findViewById(MResource.getIdByName(info, "id", "chat_history_list"));
        // Waits up to 50 rounds of 100 ms for the history rows before reading them.
        for (int i = 0; i < 50 && messages.getAdapter().getCount() == 0; i++) {
            SelfServiceMainMenuActivityTest.run(100);
        }
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            String text = MsgParseLogic.toPrintString(((MessageInfo) messages.getAdapter().getItem(i)).getCoreInfo());
            if (text != null) { // not a time separator
                texts.add(text);
            }
        }
        return texts;
    }

    @Test
    public void aPictureIsUploadedThenSentAndATapOpensIt() throws Exception {
        // Points the chat's storage root at Robolectric's external storage, with a trailing
        // separator, so the picked photo's path resolves there.
        FileUtils.SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        RtxChatActivity chat = Robolectric.buildActivity(RtxChatActivity.class).setup().get();
        SelfServiceMainMenuActivityTest.run(300);
        send(chat, "请看作业照片");
        server.await(BASE + "consultationUpload", 1);
        // The reply is posted before the picture goes up; the final check shows it is still
        // fetched afterwards.
        agent("agentReply", "content", "好的，请发。"); // before the next poll
        SelfServiceMainMenuActivityTest.run(300);
        File photo = new File(Environment.getExternalStorageDirectory(), "class.jpg");
        // A 32×32 JPEG at quality 90 gives a small real image file to pick.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        chat.onClick(chat.findViewById(MResource.getIdByName(chat, "id", "btn_picture")));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is a file Uri to that photo, as a gallery would return.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        for (int i = 0; i < 100 && server.received(BASE + "consultationUpload").size() < 2; i++) {
            SelfServiceMainMenuActivityTest.run(50);
        }
        StubServer.Request sent = server.await(BASE + "consultationUpload", 2);
        // The picture message goes up as type "2" with the uploaded file's .jpg name as content,
        // after one file upload to the upload action.
        assertEquals("2", sent.params.get("type"));
        assertTrue(sent.params.get("content").endsWith(".jpg"));
        assertEquals(1, server.received("/SelfService/upload/consultationUpload").size());

        ChatBaseAdapter adapter = adapter(chat);
        MessageInfo picture = adapter.getItem(adapter.getCount() - 1);
        // Reflection on the adapter's private click callback; calling onMsgClick on the last
        // message's first part acts like a tap on the picture.
        java.lang.reflect.Field callback = ChatBaseAdapter.class.getDeclaredField("mClickLis");
        callback.setAccessible(true);
        ((com.jalrelor.libselfsrv.logic.PraseMsgViewLogic.OnClickCallBack) callback.get(adapter))
                .onMsgClick(picture, picture.getCoreInfo().get(0));
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tap asks for a viewer with the general image type.
        assertEquals("image/*", view.getType());
        until(chat, "好的，请发。", 15000);
        assertTrue("the reply that came before the picture is still pulled", shown(chat).contains("好的，请发。"));
    }

    @Test
    public void theInputStopsAt400Characters() throws Exception {
        RtxChatActivity chat = Robolectric.buildActivity(RtxChatActivity.class).setup().get();
        SelfServiceMainMenuActivityTest.run(300);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 401; i++) {
            text.append('字');
        }
        EditText input = (EditText) chat.findViewById(MResource.getIdByName(chat, "id", "chat_input"));
        // Sets the first 400 of the 401 characters; the append then tries to add the 401st.
        input.setText(text.substring(1));
        input.append("字");
        // Appending past the limit leaves the length at 400.
        assertEquals("the 401st character is taken back", 400, input.getText().length());
        chat.findViewById(MResource.getIdByName(chat, "id", "send")).performClick();
        // What is sent is the kept 400 characters.
        assertEquals(400, server.await(BASE + "consultationUpload", 1).params.get("content").length());
    }
}
