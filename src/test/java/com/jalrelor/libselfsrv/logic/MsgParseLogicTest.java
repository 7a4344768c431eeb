package com.jalrelor.libselfsrv.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.libselfsrv.utils.CommonUtils;

/** The chat's message markup and its XML escaping. */
@RunWith(RobolectricTestRunner.class)
public class MsgParseLogicTest {

    /**
     * parse appends to the list; print renders the segments in the order they were parsed.
     */
    private static String print(String markup) {
        ArrayList<MsgCoreInfo> cores = new ArrayList<MsgCoreInfo>();
        MsgParseLogic.parse(markup, cores);
        return MsgParseLogic.toPrintString(cores);
    }

    @Test
    public void textEmotionAndPictureAreShownInOrder() {
        // The text is escaped so it can sit inside the CD attribute; printing shows it unescaped.
        String text = CommonUtils.replaceXml("a<b & \"c\"");
        // The apostrophe in IDX comes out as &#39;.
        assertEquals("a<b & \"c\"[图片]<img src='x&#39;y'>",
                print("<T=\"0\" CD=\"" + text + "\"/><T=\"1\" FP=\"smile\"/><T=\"2\" IDX=\"x'y\"/>"));
    }

    @Test
    public void escapingRoundTripsAndAmpersandsAreNotDoubled() {
        assertEquals("&lt;a&amp;b&gt;&apos;", CommonUtils.replaceXml("<a&b>'"));
        assertEquals("<a&b>'", CommonUtils.filterXml(CommonUtils.replaceXml("<a&b>'")));
        // Only one level is decoded: "&amp;lt;" gives "&lt;", not "<".
        assertEquals("&lt;", CommonUtils.filterXml("&amp;lt;"));
    }

    @Test
    public void aFileEndsTheTextAndPlainTextIsNotMarkup() {
        // A file segment prints "[文件]", and the text segment after it is not printed.
        assertEquals("[文件]", print("<T=\"3\" FN=\"a.doc\" FN_MD5=\"m\" AUTHOR=\"x\" CT=\"1\" MT=\"2\" SZ=\"3\""
                + " FORMAT=\"doc\" HOST=\"h\" FP=\"p\"/><T=\"0\" CD=\"after\"/>"));
        ArrayList<MsgCoreInfo> cores = new ArrayList<MsgCoreInfo>();
        MsgParseLogic.parse("plain text", cores);
        // Text with no markup yields no segments at all.
        assertTrue(cores.isEmpty());
    }
}
