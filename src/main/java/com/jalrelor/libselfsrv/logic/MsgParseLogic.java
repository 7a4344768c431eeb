/*
 * Converts message markup into MsgCoreInfo entries and back into display text. parse checks the
 * opening tag. A voice, file or reply-voice message yields one entry; any other message is split
 * into segments, each read as an image, emoji or text element. Every entry stores its type under
 * key 0 and its attributes under fixed keys, and toPrintString reads those same keys back.
 * Attribute values are found by plain substring search: the value runs from just after NAME=" up
 * to the next quote, so a value cannot contain a quote.
 */
package com.jalrelor.libselfsrv.logic;

import android.text.TextUtils;

import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.libselfsrv.utils.CommonUtils;

import java.util.ArrayList;

/*
 * 1、问候语：  <T="0" CD="" />     --mesgType=0 CD=""
 * 2、文本：    <T="0" CD="" />     --mesgType=0 CD=""
 * 3、表情：    <T="1" FP="" />     --mesgType=1 FP=""
 * 4、图片：    <T="2" IDX="" />    --mesgType=2 IDX=""
 * 5、档：     <T="3" FN="" CT="" MT="" SZ="" /> --mesgType=3 FN="" CT="" MT="" SZ=""
 * 6、语音/视频： <T="4" FN="" TL=""/> --mesgType=4 FN="" TL=xxxx
 * 7、回复语音信息:<T=”100” FN=”” FP=””/> --mesgType=100 FN="" FP=""
*/

public class MsgParseLogic {
	/*
	 * 解析消息的实现
	 * 
	 */
	public static void parse(String msg, ArrayList<MsgCoreInfo> cores) {
		// Messages that fail this check add nothing, and cores is left untouched.
		if (msg == null ||  !msg.contains("<") || !msg.contains(">")) {
			return;
		}
		if (msg.startsWith("<T=\"4\"")) {//语音
			// For <T="4" FN="a.amr" TL="3"/>, "FN=\"" is found at s=7, so the value starts at 11,
			// the closing quote is at 16, and fn is "a.amr".
			int s = msg.indexOf("FN=\"", 1);
			int e = msg.indexOf("\"", s + 4);
			// If FN is missing, the whole message is dropped.
			if (s == -1 || e == -1) {
				return;
			}
			String fn = msg.substring(s + 4, e);
			
			s = msg.indexOf("TL=\"", 1);
			e = msg.indexOf("\"", s + 4);
			String tl = msg.substring(s + 4, e); // 语音秒数
			
			MsgCoreInfo i = new MsgCoreInfo();
			// Key layout for voice: 0 holds type 4, 5 holds the file name and 13 holds the
			// duration text.
			i.mObjs.append(0, 4);
			i.mObjs.append(5, fn);
			i.mObjs.append(13, tl);
			cores.add(i);
		} else if (msg.startsWith("<T=\"3\"")) { // 文件
			int s = msg.indexOf("FN=\"", 1);
			int e = msg.indexOf("\"", s + 4);
			if (s == -1 || e == -1) {
				return;
			}
			String fn = msg.substring(s + 4, e);
			MsgCoreInfo i = new MsgCoreInfo();
			i.mObjs.append(0, 3);
			i.mObjs.append(5, fn);
			
			// The offset 8 is the length of FN_MD5=", just as 4 is the length of FN=". The
			// optional attributes below fall back to "" when either quote is missing.
			s = msg.indexOf("FN_MD5=\"", 1);
			e = msg.indexOf("\"", s + 8);
			String fn_md5  = (s == -1 || e == -1) ? "" : msg.substring(s + 8, e);
			i.mObjs.append(6, fn_md5);
			
			s = msg.indexOf("AUTHOR=\"", 1);
			e = msg.indexOf("\"", s + 8);
			String fn_AUTHOR  = (s == -1 || e == -1) ? "" : msg.substring(s + 8, e);
			i.mObjs.append(7, fn_AUTHOR);// 作者
			
			s = msg.indexOf("CT=\"", 1);
			e = msg.indexOf("\"", s + 4);
			String fn_CT  = (s == -1 || e == -1) ? "" : msg.substring(s + 4, e);
			i.mObjs.append(8, fn_CT);
			
			s = msg.indexOf("MT=\"", 1);
			e = msg.indexOf("\"", s + 4);
			String fn_MT  =  (s == -1 || e == -1) ? "" : msg.substring(s + 4, e);
			i.mObjs.append(9, fn_MT);
			
			s = msg.indexOf("SZ=\"", 1);
			e = msg.indexOf("\"", s + 4);
			String fn_SZ  =  (s == -1 || e == -1) ? "" : msg.substring(s + 4, e);
			i.mObjs.append(10, fn_SZ);//文件大小
			
	
			s = msg.indexOf("FORMAT=\"", 1);
			e = msg.indexOf("\"", s + 8);
			String fn_FORMAT  =  (s == -1 || e == -1) ? "" : msg.substring(s + 8, e);
			i.mObjs.append(11, fn_FORMAT);// 文档的后缀
			
			s = msg.indexOf("HOST=\"", 1);
			e = msg.indexOf("\"", s + 6);
			String fn_HOST  =  (s == -1 || e == -1) ? "" : msg.substring(s + 6, e);
			i.mObjs.append(12, fn_HOST);
			
			// The file's FP is stored under key 2, the same key that emoji and reply-voice entries
			// use.
			s = msg.indexOf("FP=\"", 1);
			e = msg.indexOf("\"", s + 4);
			String fn_FP = (s == -1 || e == -1) ? "" : msg.substring(s + 4, e);
			i.mObjs.append(2, fn_FP);// 文档的FP
			
			cores.add(i);
		} else if(msg.startsWith("<T=\"100\"")){ // 回复语音信息
			// A reply-voice entry needs both FN and FP; if either is missing, the message is
			// dropped.
			int s = msg.indexOf("FN=\"", 1);
			int e = msg.indexOf("\"", s + 4);
			if (s == -1 || e == -1) {
				return;
			}
			String fn = msg.substring(s + 4, e);
			s = msg.indexOf("FP=\"", 1);
			e = msg.indexOf("\"", s + 4);
			if (s == -1 || e == -1) {
				return;
			}
			String fp = msg.substring(s + 4, e);
			
			MsgCoreInfo recondIo = new MsgCoreInfo();
			recondIo.mObjs.append(0, 100);
			recondIo.mObjs.append(5, fn);
			recondIo.mObjs.append(2, fp);
			
			cores.add(recondIo);
		} else {
			// 以 "/>" 做分隔分成多个元素
			String[] sp = msg.split("/>");
			// Splitting <T="0" CD="hi"/><T="2" IDX="7"/> gives two segments, which add a text
			// entry and then an image entry in that order. A segment that matches no type is
			// skipped.
			for (String s : sp) {
				s = s.trim();
				if (s.startsWith("<T=\"2\"")) { // 图片
					int start = s.indexOf("IDX=\"", 1);
					int end = s.indexOf("\"", start + 5);
					// A malformed element ends parse at once: entries already added stay in cores,
					// and later segments are not read.
					if (start == -1 || end == -1) {
						return;
					}
					String idx = s.substring(start + 5, end);
					MsgCoreInfo i = new MsgCoreInfo();
					i.mObjs.append(0, 2);//图片类型
					i.mObjs.append(3, idx);//图片IDX
					cores.add(i);
				} else if (s.startsWith("<T=\"1\"")) { // 表情
					int start = s.indexOf("FP=\"", 1);
					int end = s.indexOf("\"", start + 4);
					if (start == -1 || end == -1) {
						return;
					}
					String fp = s.substring(start + 4, end);
					MsgCoreInfo i = new MsgCoreInfo();
					i.mObjs.append(0, 1);// 表情类型
					i.mObjs.append(2, fp);//表情文档名
					cores.add(i);
				} else if (s.startsWith("<T=\"0\"")) { // 文本
					int start = s.indexOf("CD=\"", 1);
					int end = s.indexOf("\"", start + 4);
					if (start == -1 || end == -1) {
						return;
					}
					String cd = s.substring(start + 4, end);
					MsgCoreInfo i = new MsgCoreInfo();
					i.mObjs.append(0, 0); // 文本类型
					i.mObjs.append(1, cd);// 文档对应的内容
					cores.add(i);
				}
			}
		}
	}

	// 语音不能和文本同时出现
	public static String toPrintString(ArrayList<MsgCoreInfo> cores) {
		// An empty or null list yields null rather than an empty string.
		if (cores == null || cores.size() == 0) {
			return null;
		}
		int type = -1;
		StringBuffer sb = new StringBuffer();
		for (MsgCoreInfo c : cores) {
			// Unboxing assumes an Integer under key 0, which parse always sets.
			type = (Integer) c.mObjs.get(0);
			switch (type) {
			case 0: // 文本
				// Text content is passed through CommonUtils.filterXml before it is appended.
				sb.append(CommonUtils.filterXml((String) c.mObjs.get(1)));
				break;
			case 1: // 表情
				sb.append("[图片]");
				break;
			case 2: // 图片
				String idx = (String) c.mObjs.get(3);
				// The image index is HTML-encoded, with null treated as "", before it goes inside
				// the img tag.
				sb.append("<img src='" + TextUtils.htmlEncode(idx == null ? "" : idx) + "'>");
				break;
			case 3: // 文档
				sb.append("[文件]");//
				// A file or voice entry ends the output at once, so no entries after it are shown.
				return sb.toString();
			case 4://语音识别
				sb.append("[音频]");//
				return sb.toString();
			case 5:
				 // The key-5 value is appended in its string form, and the output ends here. Type
				 // 100 has no case, so it adds no text.
				 Object fileLength = c.mObjs.get(5);
                 sb.append(fileLength);
				return sb.toString();
			}
		}
		return sb.toString();
	}
}
