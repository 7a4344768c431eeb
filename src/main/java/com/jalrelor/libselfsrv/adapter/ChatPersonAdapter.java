/*
 * Draws each row of a one-to-one chat according to the view type that ChatBaseAdapter assigned:
 * messages from the other side, the user's own messages, and time separators. A new row is
 * inflated from the layout for its type, and its child views are cached in a MsgVo subclass set as
 * the tag. A recycled row gets its MsgVo back according to the same type. For message rows, the
 * content is handed to PraseMsgViewLogic.prase after choosing whether the text view or the file
 * name view carries it. The user's own rows also show a resend prompt for unsent messages, or an
 * upload spinner while their content is in the uploading list.
 */
package com.jalrelor.libselfsrv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.adapter.vo.MsgVo;
import com.jalrelor.libselfsrv.adapter.vo.OtherMsgVo;
import com.jalrelor.libselfsrv.adapter.vo.SelfMsgVo;
import com.jalrelor.libselfsrv.adapter.vo.SeparatorsMsgVo;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.util.ArrayList;

public class ChatPersonAdapter extends ChatBaseAdapter
{

    public ChatPersonAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        MsgVo msgVo = null;
        // The type is read before the convertView check. ListView recycles views per type through
        // getItemViewType and getViewTypeCount, so a reused view carries the holder class for this
        // same type.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM_OTHER:
                    msgVo = new OtherMsgVo();
                    // Views are found by resource names resolved at runtime against the app
                    // context. The web URL link mask makes links in message text clickable.
                    convertView = mInflater
                            .inflate(
                                    MResource
                                            .getIdByName(LibSelfSrvSDKUtils.appContext, "layout", "selfservicesdk_chat_content_person_other_new"),
                                    null);
                    ((OtherMsgVo)msgVo).fileIco = (ImageView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "icon"));
                    ((OtherMsgVo)msgVo).fileName = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtfileName"));
                    ((OtherMsgVo)msgVo).fileLen = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtLen"));
                    ((OtherMsgVo)msgVo).fileDownLoadTag = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtDownloadTag"));
                    ((OtherMsgVo)msgVo).msgInfo = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtMsgInfo"));
                    ((OtherMsgVo)msgVo).msgInfo.setAutoLinkMask(Linkify.WEB_URLS);
                    ((OtherMsgVo)msgVo).horn = (ImageView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "horn"));
                    ((OtherMsgVo)msgVo).time = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id",
                            "time"));
                    break;
                case TYPE_ITEM_SELF:
                    // Uses the same lookups as the other side, plus prompt, the resend indicator
                    // used only by this row type.
                    msgVo = new SelfMsgVo();
                    convertView = mInflater
                            .inflate(
                                    MResource
                                            .getIdByName(LibSelfSrvSDKUtils.appContext, "layout", "selfservicesdk_chat_content_person_self_new"),
                                    null);
                    ((SelfMsgVo)msgVo).fileIco = (ImageView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "icon"));
                    ((SelfMsgVo)msgVo).fileName = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtfileName"));
                    ((SelfMsgVo)msgVo).fileLen = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtLen"));
                    ((SelfMsgVo)msgVo).fileDownLoadTag = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtDownloadTag"));
                    ((SelfMsgVo)msgVo).msgInfo = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "txtMsgInfo"));
                    ((SelfMsgVo)msgVo).msgInfo.setAutoLinkMask(Linkify.WEB_URLS);
                    ((SelfMsgVo)msgVo).horn = (ImageView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "horn"));
                    ((SelfMsgVo)msgVo).prompt = (ImageView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "prompt"));
                    ((SelfMsgVo)msgVo).time = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id",
                            "time"));
                    break;
                case TYPE_SEPARATOR:
                    msgVo = new SeparatorsMsgVo();
                    // The separator layout supplies a single text view, with id timer.
                    convertView = mInflater.inflate(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "layout",
                            "selfserivcesdk_chat_content_item_separators"), null);
                    ((SeparatorsMsgVo)msgVo).textView = (TextView)convertView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext,
                            "id", "timer"));
                    break;
            }
            convertView.setTag(msgVo);
        } else {
            switch (type) {
                case TYPE_ITEM_OTHER:
                    msgVo = (OtherMsgVo)convertView.getTag();
                    break;
                case TYPE_ITEM_SELF:
                    msgVo = (SelfMsgVo)convertView.getTag();
                    break;
                case TYPE_SEPARATOR:
                    msgVo = (SeparatorsMsgVo)convertView.getTag();
                    break;
            }
        }
        // Binding runs inside a try. Any exception, such as a non-Integer first entry in mObjs, is
        // printed and the row is returned partly bound.
        try {
            final MessageInfo msgInfo = list.get(position);
            if (msgVo instanceof SelfMsgVo) {
                SelfMsgVo vo = (SelfMsgVo)msgVo;
                String msg = msgInfo.getMsg();
                // View state is reset on each bind because the row may be recycled: own text is
                // white, and the horn and file name start hidden.
                vo.msgInfo.setTextColor(0xffffffff);
                vo.horn.setVisibility(View.GONE);
                TextView baseTv = vo.msgInfo;
                vo.fileName.setVisibility(View.GONE);
                ArrayList<MsgCoreInfo> cc = msgInfo.getCoreInfo();
                // 简单判断,给出正确数据即可

                if (cc != null && cc.size() > 0) {
                    MsgCoreInfo info;
                    MsgCoreInfo[] cs = cc.toArray(new MsgCoreInfo[0]);
                    int msgType;
                    // Only a message with exactly one core info is checked. If that entry's type
                    // is 3, the content goes into fileName and the normal text view is hidden.
                    // Messages with several core infos render into msgInfo.
                    if (cs.length == 1) {
                        info = cs[0];
                        // The first object in mObjs is read as the core info's type and must be an
                        // Integer.
                        msgType = (Integer)info.mObjs.get(0);
                        switch (msgType) {
                        // 这个是附件
                            case 3:
                                baseTv = vo.fileName;
                                vo.msgInfo.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // As an int, -1 is 0xffffffff, the same white set on the text above. The last
                // argument is false while the list is touched or scrolling, as set through
                // setScrolling.
                mPraseLogic.prase(baseTv, vo.fileIco, vo.fileLen, vo.fileDownLoadTag, msgInfo, vo.time, mClickLis, -1,
                        !mIsTouchOrScrolling);

                // A message not marked as sent has its upload spinner hidden. Its prompt gets a
                // click handler that reports it through onResendClick.
                if (msgInfo != null && !msgInfo.isIssendBool()) {
                    ProgressBar uploadingProcess = (ProgressBar)convertView
                            .findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "process_bar"));
                    uploadingProcess.setVisibility(View.GONE);
                    // 消息重发
                    vo.prompt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            if (mMsgClickListener != null) {
                                mMsgClickListener.onResendClick(msgInfo);
                            }
                        }
                    });
                } else {
                    vo.prompt.setVisibility(View.GONE);
                    ProgressBar uploadingProcess = (ProgressBar)convertView
                            .findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "process_bar"));
                    // Uploading state is looked up by the message text. The name given to
                    // addUploadingFile has to equal getMsg for the spinner to show.
                    if (isPicOrVoiceUploading(msg)) {
                        uploadingProcess.setVisibility(View.VISIBLE);
                    } else {
                        uploadingProcess.setVisibility(View.GONE);
                    }
                }
                // Consumes long presses on the whole row.
                convertView.setOnLongClickListener(mNoUsedLis);
            } else if (msgVo instanceof OtherMsgVo) {
                OtherMsgVo vo = (OtherMsgVo)msgVo;
                // The other side's text is drawn in dark grey #333333, and the same color is
                // passed on to prase.
                vo.msgInfo.setTextColor(Color.parseColor("#333333"));
                vo.horn.setVisibility(View.GONE);
                Log.i("OtherMsgVo", "prase");
                TextView baseTv = vo.msgInfo;
                vo.fileName.setVisibility(View.GONE);
                ArrayList<MsgCoreInfo> cc = msgInfo.getCoreInfo();
                // 简单判断,给出正确数据即可
                if (cc != null && cc.size() > 0) {
                    MsgCoreInfo info;
                    MsgCoreInfo[] cs = cc.toArray(new MsgCoreInfo[0]);
                    int msgType;
                    // This is the same single-core-info attachment check as for the user's own
                    // messages.
                    if (cs.length == 1) {
                        info = cs[0];
                        msgType = (Integer)info.mObjs.get(0);
                        switch (msgType) {
                        // 这个是附件
                            case 3:
                                baseTv = vo.fileName;
                                vo.msgInfo.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                }

                mPraseLogic.prase(baseTv, vo.fileIco, vo.fileLen, vo.fileDownLoadTag, msgInfo, vo.time, mClickLis,
                        Color.parseColor("#333333"), !mIsTouchOrScrolling);

                convertView.setOnLongClickListener(mNoUsedLis);
            } else if (msgVo instanceof SeparatorsMsgVo) {
                SeparatorsMsgVo vo = (SeparatorsMsgVo)msgVo;
                // Shows the first sixteen characters of the time when it is longer than that.
                // Otherwise it falls back to msg, which for rows from addSeparatorItem holds the
                // tag text.
                if (msgInfo != null && msgInfo.getTime() != null && msgInfo.getTime().length() > 16) {
                    vo.textView.setText(msgInfo.getTime().substring(0, 16));
                } else {
                    vo.textView.setText(msgInfo.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view is returned even after a failed bind, with whatever state its views were left
        // in.
        return convertView;
    }
}
