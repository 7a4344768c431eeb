/*
 * Base list adapter for a chat screen that keeps messages and time separator rows in one list,
 * where each row's view type decides how it is drawn. addItem puts a separator row above a message
 * whenever the message's first sixteen time characters haven't been seen yet, and records each
 * such tag in mTagData so it appears only once. Scrolling state, the voice being played and files
 * being uploaded are stored here for subclasses to read while binding, and changing them triggers
 * a refresh. Clicks from PraseMsgViewLogic go through mClickLis to the callback set with
 * setResendCallBack. getView returns null here, so a subclass has to draw the rows.
 */
package com.jalrelor.libselfsrv.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.libselfsrv.logic.PraseMsgViewLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录基础适配器
 */
public class ChatBaseAdapter extends BaseAdapter
{

    protected static final int TYPE_ITEM_OTHER = 0;

    protected static final int TYPE_ITEM_SELF = 1;

    protected static final int TYPE_SEPARATOR = 2;

    /**
     * Evaluates to 4, one more than the three types this class assigns. ListView sizes its
     * recycling pools from this value.
     */
    protected static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 2;

    /**
     * Holds the separator tags already placed in list. Only clear empties it; setList and
     * removeMessageItem leave it unchanged.
     */
    private List<String> mTagData = new ArrayList<String>();

    protected LayoutInflater mInflater;

    protected Context context;

    protected List<MessageInfo> list = new ArrayList<MessageInfo>();

    protected PraseMsgViewLogic mPraseLogic;

    protected OnClickCallBack mMsgClickListener;

    protected boolean mIsTouchOrScrolling = false;

    protected Resources res;

    public ChatBaseAdapter(Context context)
    {
        super();
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mPraseLogic = new PraseMsgViewLogic(this);
        res = context.getResources();
    }

    /**
     * 设置滑动或者触摸调用此方法
     * 
     * @param isTouch
     */
    public void setScrolling(boolean isTouch)
    {
        // Refreshes only when the state actually changes, so repeated scroll events with the same
        // value cost nothing.
        if (mIsTouchOrScrolling != isTouch) {
            notifyDataSetChanged();
            mIsTouchOrScrolling = isTouch;

        }
    }

    public boolean isScrolling()
    {
        return mIsTouchOrScrolling;
    }

    public void setResendCallBack(OnClickCallBack onClickListener)
    {
        mMsgClickListener = onClickListener;
    }

    public void setPlayingVoice(String fileName)
    {
        mPraseLogic.setmPlayingVoice(fileName);
        // Refreshes only when called on the main thread. From another thread the new file name is
        // stored and appears at the next refresh.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyDataSetChanged();
        }
    }

    public String getPlayingVoice()
    {
        return mPraseLogic.getmPlayingVoice();
    }

    private ArrayList<String> mUploadingFiles;

    public void addUploadingFile(String uploadingName)
    {
        if (mUploadingFiles == null) {
            mUploadingFiles = new ArrayList<String>();
        }
        // Each name is kept once, so a duplicate add neither stores nor refreshes.
        if (!mUploadingFiles.contains(uploadingName)) {
            mUploadingFiles.add(uploadingName);
            notifyDataSetChanged();
        }
    }

    public void removeUploadingFile(String uploadingName)
    {
        if (mUploadingFiles != null) {
            // Refreshes whenever the list exists, even if the name wasn't in it.
            mUploadingFiles.remove(uploadingName);
            notifyDataSetChanged();
        }
    }

    protected boolean isPicOrVoiceUploading(String fileName)
    {
        if (mUploadingFiles != null) {
            return mUploadingFiles.contains(fileName);
        }
        return false;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public MessageInfo getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Uses the type stamped by addMessageItem or addSeparatorItem. Items put in through
        // setList carry whatever type they already have.
        return getItem(position).getViewType();
    }

    @Override
    public int getViewTypeCount()
    {
        return TYPE_MAX_COUNT;
    }

    /**
     * Each message goes through addItem. With position 0, each one lands above those added before
     * it, so the block ends up in reverse order of msgs.
     */
    public void addItems(int postion, List<MessageInfo> msgs)
    {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        for (MessageInfo messageInfo : msgs) {
            addItem(postion, messageInfo);
        }
    }

    /**
     * Any position other than 0 appends. Example: appending two messages with the same first
     * sixteen time characters gives separator, m1, m2, because the first adds a separator and then
     * itself, and the second adds only itself. With position 0 and a list of separator(A), m1, a
     * new message tagged A goes to index 1, giving separator(A), m0, m1. A message tagged B gets
     * its own separator instead, giving separator(B), m0, separator(A), m1.
     */
    public void addItem(int postion, MessageInfo msgInfo)
    {
        // Needs a time of at least sixteen characters. A null or shorter time throws here, before
        // anything is inserted.
        String tagTime = msgInfo.getTime().substring(0, 16);
        if (postion == 0) {
            if (list.size() > 0) {
                if (mTagData.contains(tagTime)) {// 已有该时间分割线，插到第二的位置
                    addMessageItem(1, msgInfo);
                } else { // 插入到第二的位置，和时间分割线
                    // The message is inserted first and the separator is then inserted at 0, so
                    // the separator ends up above it.
                    addMessageItem(0, msgInfo);
                    addSeparatorItem(0, tagTime);
                    mTagData.add(tagTime);
                }
            } else {
                addMessageItem(0, msgInfo);
                addSeparatorItem(0, tagTime);
                mTagData.add(tagTime);
            }

        } else {// 添加在最后一个
            if (!mTagData.contains(tagTime)) {// tag时间数据放在第一条记录
                mTagData.add(tagTime);
                addSeparatorItem(-1, tagTime);
            }
            addMessageItem(-1, msgInfo);
        }
    }
    
    public void removeMessageItem(MessageInfo msgInfo){
    	list.remove(msgInfo);
    }

    /**
     * A position of -1 appends. None of the add methods refreshes the view, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void addMessageItem(int postion, MessageInfo msgInfo)
    {
        if (msgInfo.isSelfInfo()) {
            msgInfo.setViewType(TYPE_ITEM_SELF);
        } else {
            msgInfo.setViewType(TYPE_ITEM_OTHER);
        }
        if (postion == -1) {
            list.add(msgInfo);
        } else {
            list.add(postion, msgInfo);
        }
    }

    public void addSeparatorItem(int postion, String text)
    {
        // Separator rows are plain MessageInfo objects whose msg holds the tag text.
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.setViewType(TYPE_SEPARATOR);
        msgInfo.setMsg(text);
        if (postion == -1) {
            list.add(msgInfo);
        } else {
            list.add(postion, msgInfo);
        }
    }

    public void clear()
    {
        list.clear();
        mTagData.clear();
    }

    public List<MessageInfo> getMessageInfos()
    {
        return list;
    }

    /**
     * Matches rows by exact time string and copies the consId onto every match. Rows with no time
     * are skipped.
     */
    public void update(MessageInfo messageInfo)
    {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTime() != null) {
                if (list.get(i).getTime().equals(messageInfo.getTime())) {
                    list.get(i).setConsId(messageInfo.getConsId());
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return null;
    }

    /**
     * Returning true consumes the long press, so no further long-click handling runs for rows this
     * listener is set on.
     */
    protected View.OnLongClickListener mNoUsedLis = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v)
        {
            // 禁用多选一些操作.
            return true;
        }
    };

    /**
     * Forwards clicks only when a callback has been set. Resend clicks don't pass through here;
     * ChatPersonAdapter calls onResendClick directly.
     */
    protected PraseMsgViewLogic.OnClickCallBack mClickLis = new PraseMsgViewLogic.OnClickCallBack() {

        @Override
        public void onMsgClick(MessageInfo msg, MsgCoreInfo infos)
        {
            if (mMsgClickListener != null) {
                mMsgClickListener.onMsgClick(msg, infos);
            }
        }

        @Override
        public void onMsgLongClick(MessageInfo m, MsgCoreInfo infos)
        {
            if (mMsgClickListener != null) {
                mMsgClickListener.onMsgLongClick(m, infos);
            }
        }
    };

    public List<MessageInfo> getList()
    {
        return list;
    }

    /**
     * Replaces the list without a refresh and without touching mTagData.
     */
    public void setList(List<MessageInfo> list)
    {
        this.list = list;
    }

    public interface OnClickCallBack
    {
        public void onResendClick(MessageInfo msg);// 重新发送

        public void onMsgClick(MessageInfo msg, MsgCoreInfo msgCoreInfo);// 普通点击

        public void onMsgLongClick(MessageInfo msg, MsgCoreInfo msgCoreInfo);// 长按点击
    }

}
