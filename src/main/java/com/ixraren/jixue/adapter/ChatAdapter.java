/*
 * Feeds a ListView of chat rows built from a shared message list, inserting time rows and
 * optionally keeping only one sender's messages. notifyDataSetChanged rebuilds the visible rows
 * together with the gallery url list and the audio playlist with its url-to-index map. getView
 * then picks a layout per viewType and bindMessage fills it. The adapter is its own click and
 * long-click listener for bubbles and popup entries, and shares context, handler, popupWindow and
 * copyText with the small listener classes it creates for each row. Taps lead to a resend, the
 * gallery, a double-tap big-text screen or the shared AudioPlayer.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraren.jixue.AppResources.ColorRes;
import com.ixraren.jixue.AppResources.DimenRes;
import com.ixraren.jixue.AppResources.DrawableRes;
import com.ixraren.jixue.AppResources.layout;
import com.ixraren.jixue.AppResources.StringIds;
import com.ixraren.jixue.AppResources.ViewIds;
import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.ChatActivity2;
import com.ixraren.jixue.activity.ChatShowBigTextActivity;
import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.media.AudioDownloader;
import com.ixraren.jixue.media.AudioPlayer;
import com.ixraren.jixue.media.BitmapLoader;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.EmotionHelper;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ImageUtils;
import com.ixraren.jixue.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * visibleMessages holds the same ChatMessage objects as messages, with no copies, so edits made in
 * place show after a plain redraw.
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Values for sendMode; setMode maps any value outside these four to MESSAGE_MODE_TEXT.
     */
    public static final int MESSAGE_MODE_TEXT = 1;
    public static final int MESSAGE_MODE_TRANSLATE = 2;
    public static final int MESSAGE_MODE_AUDIO = 3;
    public static final int MESSAGE_MODE_DEFAULT = 0;
    /**
     * Package-private so the per-row listener classes can start activities with it and cast it to
     * ChatActivity2.
     */
    Context context;
    /**
     * Shared list owned by the caller. The adapter never adds or removes entries, and changes
     * appear only after notifyDataSetChanged rebuilds visibleMessages.
     */
    private ArrayList<ChatMessage> messages;
    private ArrayList<ChatMessage> visibleMessages; // 按照groupId过滤之后，有效的消息
    private ArrayList<String> imageUrls; // 聊天记录中所有的图片url
    private List<ChatMessage> audioMessages; // 聊天记录中所有的语音对象
    /**
     * Keyed by getUrl(), so when two audio messages share a url, only the later one's index is
     * kept.
     */
    private Map<String, Integer> audioIndexById; // 语音对象在数组中的索引
    private String chatId;
    private int peerId;
    private int chatType;
    // how the chat was opened (ChatActivity2.sourceType)
    private int sourceType;
    private AudioPlayer player;
    private ImageView popupImage;
    PopupWindow popupWindow;
    /**
     * Set only by the seven-argument constructor; MentionLongClickListener posts to it.
     */
    Handler handler;
    public int sendMode = MESSAGE_MODE_TEXT;
    private long lastClickTime;
    /**
     * Written by CopyLongClickListener and read when the popup's copy entry is tapped.
     */
    String copyText;
    /**
     * -1 shows every sender; any other value keeps only the messages whose senderId equals it.
     */
    private int filterId = -1;
    /**
     * 0 rebuilds all rows, 1 appends at the end, 2 prepends at the top. notifyDataSetChanged()
     * rebuilds the whole list in every case.
     */
    private int updateType;

    public Object getItem(int position) {
        return getMessage(position);
    }

    public ChatAdapter(Context context, ArrayList<ChatMessage> messages, String chatId,
                       int peerId, int chatType, int sourceType) {
        this.context = context;
        this.messages = messages;
        this.chatId = chatId;
        this.peerId = peerId;
        this.chatType = chatType;
        this.sourceType = sourceType;

        visibleMessages = new ArrayList<ChatMessage>();
        imageUrls = new ArrayList<String>();
        audioMessages = new ArrayList<ChatMessage>();
        audioIndexById = new HashMap<String, Integer>();
    }

    public ChatAdapter(Context context, ArrayList<ChatMessage> messages, String chatId,
                       int peerId, int chatType, int sourceType, Handler handler) {
        this(context, messages, chatId, peerId, chatType, sourceType);
        this.handler = handler;
    }

    /**
     * Takes effect on the next notifyDataSetChanged, not immediately.
     */
    public void setFilterId(int userId) {
        this.filterId = userId;
    }

    public void setUpdateType(int type) {
        this.updateType = type;
    }

    /**
     * Returns a row position that counts time rows, or -1 when the message is not among the
     * visible rows.
     */
    public int indexOfMessage(ChatMessage message) {
        return visibleMessages.indexOf(message);
    }

    // 返回message在适配器上列表的index(可能有额外的时间消息和空消息)
    public int getAudioMessageIndex(int audioIndex) {
        return indexOfMessage(audioMessages.get(audioIndex));
    }

    /**
     * Example: setMode(7) falls to the default branch and sets sendMode to MESSAGE_MODE_TEXT.
     */
    public void setMode(int mode) {
        switch (mode) {
            case MESSAGE_MODE_DEFAULT:
            case MESSAGE_MODE_TEXT:
            case MESSAGE_MODE_TRANSLATE:
            case MESSAGE_MODE_AUDIO:
                sendMode = mode;
                break;
            default:
                sendMode = MESSAGE_MODE_TEXT;
                break;
        }
    }

    // 更新，以便更须图像列表
    public void notifyDataSetChanged() {
        // All four derived collections are cleared and refilled in the same pass, so playlist
        // indices and gallery positions come from this rebuild only.
        visibleMessages.clear();
        imageUrls.clear();
        audioMessages.clear();
        audioIndexById.clear();
        int audioIndex = 0;
        // Example with no filter and notShowTimestamp 1 everywhere: [text, audio a, image b, audio
        // c] gives rows [time, text, a, b, c], imageUrls [b], audioMessages [a, c] and the map
        // a→0, c→1.
        for (int j = 0; j < messages.size(); j++) {
            ChatMessage temp = messages.get(j);
            // 只显示符合过滤条件的消息
            if (filterId == -1 || temp.senderId == filterId) {
                // j counts positions in the unfiltered list, so the first message always gets a
                // time header. With a filter active, the first visible message gets one only if it
                // is also first overall or has notShowTimestamp 0.
                if ((temp.notShowTimestamp == 0) || j == 0) {
                    // A time row is a fresh ChatMessage carrying only the timestamp and viewType
                    // 8, which getView draws with the time layout.
                    ChatMessage time = new ChatMessage();
                    time.timestamp = temp.timestamp;
                    time.viewType = 8;
                    visibleMessages.add(time);
                }
                visibleMessages.add(temp);
                // Image urls are collected in list order; this is the order GalleryActivity pages
                // through.
                if (temp.type == 2) {
                    imageUrls.add(temp.getUrl());
                }

                // Audio messages get consecutive playlist indices, so audioIndexById.get(url) is
                // the message's position in audioMessages.
                if (temp.type == 3) {
                    audioMessages.add(temp);
                    audioIndexById.put(temp.getUrl(), audioIndex);
                    audioIndex++;
                }
            }
        }

        // The base notify runs only after the rows are rebuilt, so the ListView reads the new
        // counts.
        super.notifyDataSetChanged();
    }

    /**
     * Updates only the first message with this localTimestamp. fileKey goes into blobUrl and the url
     * argument into blobId.
     */
    public void updateMessageStatus(long msgId, int status, String fileKey, String url) {
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            if (message.localTimestamp == msgId) {
                message.sendState = status;
                message.blobUrl = fileKey;
                message.blobId = url;
                break;
            }
        }
        // Any status update also switches sendMode to audio.
        setMode(MESSAGE_MODE_AUDIO);
        // Only the base notify is needed, because the edited object is already in visibleMessages.
        super.notifyDataSetChanged();
    }

    /**
     * Redraws without rebuilding, so messages added to the shared list since the last
     * notifyDataSetChanged stay hidden.
     */
    public void refresh() {
        super.notifyDataSetChanged();

    }

    public int getCount() {
        return visibleMessages.size();
    }

    public int getViewTypeCount() {
        // Must be greater than every viewType used; getView handles 0 to 9, with 8 for time rows.
        return 10;
    }

    public int getItemViewType(int position) {
        return visibleMessages.get(position).viewType;
    }

    public ChatMessage getMessage(int position) {
        return visibleMessages.get(position);
    }

    // 返回当前小组的聊天记录
    public ArrayList<ChatMessage> getMessagesOfGroup(int groupId) {
        // Time rows are skipped, and matching messages keep their row order.
        ArrayList<ChatMessage> arrays = new ArrayList<ChatMessage>();
        for (int i = 0; i < visibleMessages.size(); i++) {
            ChatMessage message = visibleMessages.get(i);
            if (message.viewType == 8)
                continue;
            if (groupId == message.senderId)
                arrays.add(message);
        }
        return arrays;
    }

    // 返回当前小组的聊天记录条数
    public int countMessages(int groupId) {
        // Applies the same test as getMessagesOfGroup, but counts the matches instead of
        // collecting them.
        int count = 0;
        for (int i = 0; i < visibleMessages.size(); i++) {
            ChatMessage message = visibleMessages.get(i);
            if (message.viewType == 8)
                continue;
            if (groupId == message.senderId)
                count++;
        }
        return count;
    }

    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when rows are inserted above.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        int viewType = visibleMessages.get(position).viewType;

        // Time rows only show the formatted timestamp and never go through bindMessage.
        if (viewType == 8) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout.list_chat_time_item, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.getChatTime().setText(CommonUtil.formatTime(visibleMessages.get(position).timestamp));
        } else {
            // A recycled view is reused only if its holder was inflated for the same viewType.
            // Types 0 to 3 use the you layouts, 4 to 7 the me layouts, and 9 shares the you text
            // layout.
            if (view == null || ((ViewHolder) view.getTag()).getViewType() != viewType) {
                int layoutId = 0;
                switch (viewType) {
                    case 0:
                    case 9:
                        layoutId = layout.list_chat_you_text_item;
                        break;
                    case 1:
                        layoutId = layout.list_chat_you_image_item;
                        break;
                    case 2:
                        layoutId = layout.list_chat_you_audio_item;
                        break;
                    case 3:
                        layoutId = layout.list_chat_you_map_item;
                        break;
                    case 4:
                        layoutId = layout.list_chat_me_text_item;
                        break;
                    case 5:
                        layoutId = layout.list_chat_me_image_item;
                        break;
                    case 6:
                        layoutId = layout.list_chat_me_audio_item;
                        break;
                    case 7:
                        layoutId = layout.list_chat_me_map_item;
                        break;
                    default:
                        break;
                }
                view = LayoutInflater.from(context).inflate(layoutId, null);
                ViewHolder holder = new ViewHolder(view);
                holder.setViewType(viewType);
                view.setTag(holder);
            }

            bindMessage((ViewHolder) view.getTag(), position);
        }
        return view;
    }

    private void bindMessage(ViewHolder holder, int position) {
        // White text goes on own and role-4 bubbles, black on other senders' bubbles.
        int color = context.getResources().getColor(ColorRes.white);
        int blackColor = context.getResources().getColor(ColorRes.text_black);

        boolean isTuanzhang = false;
        ChatMessage message = visibleMessages.get(position);
        int msgType = message.type;
        final String fileKey = message.getUrl();
        // Messages written here (origin 1) show a status icon. sendState 1 animates loading, 2 shows a
        // failure icon that resends on tap, and any other value hides it.
        if (message.origin == 1) {
            holder.getLocalStatus().setVisibility(View.VISIBLE);
            holder.getLocalStatus().setOnClickListener(new ResendClickListener(this, message));

            // 网络状态
            switch (message.sendState) {
                case 1:
                    holder.getLocalStatus().setImageResource(DrawableRes.anim_bt_loading);
                    AnimationDrawable anim = (AnimationDrawable) holder.getLocalStatus()
                            .getDrawable();
                    anim.start();
                    break;
                case 2:
                    holder.getLocalStatus().setImageResource(DrawableRes.local_status_loadfail);
                    break;
                default:
                    holder.getLocalStatus().setVisibility(View.INVISIBLE);
                    break;
            }
        }
        else if (message.from.equals("me")) {
            holder.getLocalStatus().setVisibility(View.INVISIBLE);
        }
        // In chat types 4 and 5, messages from other users show the sender name, a role label and
        // a bubble background chosen by channelRole. Messages from the current user leave the name
        // layout untouched. Other chat types hide the name.
        switch (chatType) {
            case 4:
            case 5:
                if (TupoApplication.user.userId != message.senderId) {
                    // show group room user name
                    holder.getNameLayout().setVisibility(View.VISIBLE);
                    holder.getUserName().setText(message.senderName);
                    // Role 4 gets the chat_back_you_tuanzhang bubble and white text; msgType
                    // decides which view receives the background.
                    if (message.channelRole == 4) {
                        isTuanzhang = true;
                        switch (msgType) {
                            case 1:
                                holder.getMessageLayout().setBackgroundResource(DrawableRes.chat_back_you_tuanzhang);
                                break;
                            case 2:
                                holder.getImageLayout().setBackgroundResource(DrawableRes.chat_back_you_tuanzhang);
                                break;
                            case 3:
                                holder.getAudioTextLayout().setBackgroundResource(DrawableRes.chat_back_you_tuanzhang);
                                break;
                        }
                    } else {
                        switch (msgType) {
                            case 1:
                                holder.getMessageLayout().setBackgroundResource(DrawableRes.chat_back_you);
                                break;
                            case 2:
                                holder.getImageLayout().setBackgroundResource(DrawableRes.chat_back_you);
                                break;
                            case 3:
                                holder.getAudioTextLayout().setBackgroundResource(DrawableRes.chat_back_you);
                                break;
                        }
                    }
                    // Roles 4 and 6 show a label; any other role hides it.
                    switch (message.channelRole) {
                        case 4:
                            holder.getUserSign().setVisibility(View.VISIBLE);
                            holder.getUserSign().setText(StringIds.tuanzhang);
                            break;
                        case 6:
                            holder.getUserSign().setVisibility(View.VISIBLE);
                            holder.getUserSign().setText(StringIds.xueba);
                            break;
                        default:
                            holder.getUserSign().setVisibility(View.GONE);
                    }
                }
                break;
            default:
                holder.getNameLayout().setVisibility(View.GONE);
                break;
        }
        switch (msgType) {
            case 1: {
                // Example: a text from another user whose role is not 4 is black, while your own
                // text is white.
                if (!isTuanzhang && !message.from.equals("me"))
                    holder.getMessageText().setTextColor(blackColor);
                else
                    holder.getMessageText().setTextColor(color);

                // The message goes into the tag so the shared onClick can tell which message was
                // tapped.
                holder.getMessageLayout().setTag(message);
                holder.getMessageLayout().setOnClickListener(this);
                // 添加长按事件
                holder.getMessageLayout().setOnLongClickListener(new CopyLongClickListener(this, message));
                // Chat type 3 renders the text as HTML; every other type goes through
                // EmotionHelper.
                if (chatType == 3) {
                    holder.getMessageText().setText(Html.fromHtml(message.text));
                } else {
                    EmotionHelper.setEmotionText(holder.getMessageText(), message.text);
                }
                break;
            }
            case 2: {
                // Server images (origin 3) are loaded straight from fileKey. Others try a local file
                // first and fall back to fileKey when no bitmap loads.
                if (message.origin == 3) {
                    ImageLoaderHelper.getInstance().displayImage(fileKey, holder.getImage());
                } else {
                    Bitmap bitmap = null;
                    String fileName = null;
                    // sendState 3 names the local file by blobId; any other status names it
                    // by localTimestamp.
                    if (message.sendState == 3) {
                        fileName = message.blobId;
                    } else {
                        fileName = String.valueOf(message.localTimestamp);
                    }
                    String localImagePath = FileUtil.getExtraFilePath(fileName, message.blobName);
                    bitmap = BitmapLoader.getInstance().loadBitmap(localImagePath);
                    if (bitmap != null) {
                        holder.getImage().setImageBitmap(bitmap);
                    } else {
                        ImageLoaderHelper.getInstance().displayImage(fileKey, holder.getImage());
                    }
                }
                int index = 0;
                for (; index < imageUrls.size(); index++) {
                    if (imageUrls.get(index).equals(message.getUrl()))
                        break;
                }

                holder.getImageLayout().setTag(message);
                holder.getImageLayout().setOnClickListener(this);
                // 添加长按事件
                holder.getImageLayout().setOnLongClickListener(this);
                break;
            }
            case 3: {
                if (!isTuanzhang && !message.from.equals("me"))
                    holder.getAudioText().setTextColor(blackColor);
                else
                    holder.getAudioText().setTextColor(color);
                // Bubble width scales with length, where 60 seconds equals maxAudioLength, and is
                // floored at minAudioLength. Example with max 300 px and min 80 px: 20 s gives
                // 20*300/60 = 100 px, while 5 s gives 25 px, which is raised to 80 px.
                int minAudioLength = context.getResources().getDimensionPixelSize(
                        DimenRes.msg_audio_length_min);
                int maxAudioLength = context.getResources().getDimensionPixelSize(
                        DimenRes.msg_audio_length_max);
                int width = message.audioLength * maxAudioLength / 60;
                if (width < minAudioLength)
                    width = minAudioLength;
                String fileName = message.blobName;
                // isPlaying chooses between the animated play icon and the still one.
                if (message.isPlaying) {
                    holder.getAudioPlay().setVisibility(View.VISIBLE);
                    holder.getAudioPlayNull().setVisibility(View.INVISIBLE);

                    AnimationDrawable anim = (AnimationDrawable) holder.getAudioPlay().getDrawable();
                    anim.start();
                } else {
                    holder.getAudioPlay().setVisibility(View.INVISIBLE);
                    holder.getAudioPlayNull().setVisibility(View.VISIBLE);
                }
                holder.getAudioTextLayout().getLayoutParams().width = width;
                holder.getAudioText().setText(message.audioLength + " ″");
                // The audio_sign view can be missing from a layout, hence the null check.
                // audioStatus 1 hides the sign and any other value shows it.
                if (holder.getAudioSign() != null) {
                    if (message.audioStatus == 1) {
                        holder.getAudioSign().setVisibility(View.INVISIBLE);
                    } else {
                        holder.getAudioSign().setVisibility(View.VISIBLE);
                    }
                }
                // Binding a server (origin 3) audio row starts its download, so the file can already
                // be local before it is tapped.
                if (message.origin == 3) {
                    // 如果语音未获取成功，先获取
                    AudioDownloader.getInstance().ensureDownloaded(fileKey, fileName);
                }
                holder.getAudioLayout().setTag(message);
                holder.getAudioLayout().setOnClickListener(this);
                break;
            }
        }

        // Avatar click and long-click listeners are set again on every bind, so a recycled view
        // takes on the current sender.
        bindAvatarClick(holder, message);

        bindNameLongClick(holder, message);

        // 获取用户头像
        if (message.from.equals("others")) {
            if (message.senderId == 2000) {
                holder.getPhoto().setImageResource(DrawableRes.icon_msg_xitong_photo);
            } else {
                int senderTypes = message.senderUserType;
                // Portraits come from the .second of the entry in ChatActivity.channelLastTimes for the
                // sender's userId.
                String portraitUrl = ChatActivity.channelLastTimes.get(message.senderId).second;
                ImageLoaderHelper.getInstance().displayImage(portraitUrl, holder.getPhoto());
            }
        } else if (message.from.equals("system")) {
            holder.getPhoto().setImageResource(DrawableRes.icon_msg_xitong_photo);
        } else {
            String photoUrl = ChatActivity.channelLastTimes.get(message.senderId).second;
            ImageLoaderHelper.getInstance().displayImage(photoUrl, holder.getPhoto());
        }
    }

    /**
     * A long press on the avatar posts the sender name to handler through
     * MentionLongClickListener.
     */
    private void bindNameLongClick(ViewHolder holder, final ChatMessage message) {
        // Set mention longclick
        final String name = message.senderName;
        holder.getPhoto().setOnLongClickListener(new MentionLongClickListener(this, name));
    }

    /**
     * senderUserType decides which profile screen AvatarClickListener opens.
     */
    private void bindAvatarClick(ViewHolder holder, final ChatMessage message) {
        // 设置头像
        final int userId = message.senderId;
        final String nickName = message.senderName;
        final int senderType = message.senderUserType;
        holder.getPhoto().setOnClickListener(new AvatarClickListener(this, senderType, userId, nickName));
    }

    /**
     * The tag decides the action. A ChatMessage tag comes from a bubble bound in bindMessage, and
     * an Integer tag comes from a popup entry.
     */
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj instanceof ChatMessage) {
            final ChatMessage message = (ChatMessage) obj;
            // A failed outgoing message is resent on tap. One still sending (sendState 1)
            // ignores taps.
            if (message.origin == 1) {
                if (message.sendState == 2) {
                    // 点击重发消息
                    ChatActivity2 activity = (ChatActivity2) context;
                    activity.saveAndAddRecord(message);
                    return;
                }
                if (message.sendState == 1)
                    return;
            }
            switch (message.type) {
                // 文本消息
                case 1: {
                    // 双击时显示大文本
                    showBigText(v, message);
                    break;
                }
                case 2: {
                    // Example: with imageUrls [a, b, c], a tap on b opens the gallery at 1; a url
                    // missing from the list opens it at 0.
                    int index = 0;
                    for (; index < imageUrls.size(); index++) {
                        if (imageUrls.get(index).equals(message.getUrl()))
                            break;
                    }
                    index = index >= imageUrls.size() ? 0 : index;
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putExtra("cur_Index", index);
                    intent.putStringArrayListExtra("image_url", imageUrls);
                    context.startActivity(intent);
                    break;
                }
                case 3: {
                    playAudio(message);
                    break;
                }
                default:
                    break;
            }
        } else if (obj instanceof Integer) {
            // The Integer is compared with the popup entries' string ids.
            int textResId = (Integer) v.getTag();
            if (textResId == StringIds.popup_copy_text) {
                CommonUtil.copyToClipboard(context, copyText);
                ToastUtils.showToast(StringIds.toast_copy_text);
            }
            else if (textResId == StringIds.popup_save_image) {
                // popupImage is set by onLongClick on an image row, and its drawable is expected
                // to be a BitmapDrawable.
                if (popupImage != null) {
                    BitmapDrawable bd = (BitmapDrawable) popupImage.getDrawable();
                    Bitmap bitmap = bd.getBitmap();
                    ImageUtils.saveImage(context, bitmap);
                }
            }
            // The popup is dismissed after either entry, and after any other Integer tag as well.
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    }

    /**
     * Example: taps at 5000 ms and 5600 ms are 600 ms apart and open the big-text screen.
     * lastClickTime then resets to 0, so a third quick tap starts a new pair. The field is shared
     * by all rows, so the message of the second tap is the one shown.
     */
    private void showBigText(View v, final ChatMessage message) {
        long cur = System.currentTimeMillis();
        if (cur - lastClickTime <= 1000) {
            // 一秒内连续点击两次，进入显示大文本的界面
            Intent intent = new Intent(context, ChatShowBigTextActivity.class);
            intent.putExtra("text", message.text);
            context.startActivity(intent);
            lastClickTime = 0L;
        } else {
            lastClickTime = cur;
        }
    }

    private void playAudio(ChatMessage message) {
        player = AudioPlayer.getInstance();
        // play check
        final int currentIndex = audioIndexById.get(message.getUrl());
        final int preIndex = player.getPlayIndex();
        // Tapping the item already loaded in the player toggles it. Idle starts it again, playing
        // pauses, paused resumes. Tapping any other item switches the playlist to it.
        if (currentIndex == preIndex) {
            switch (player.getState()) {
                case AudioPlayer.STATE_IDLE:
                    downloadAudio(message);
                    break;
                case AudioPlayer.STATE_PLAYING:
                    player.pausePlayback();
                    break;
                case AudioPlayer.STATE_PAUSED:
                    player.resumePlayback();
                    break;
            }
        } else {
            downloadAudio(message);
        }
    }

    /**
     * Example: with 5 audio messages and index 1, the reverse index is 5 - 1 - 1 = 3. The playlist
     * then starts at index 1 for this chatId.
     */
    private void downloadAudio(ChatMessage message) {
        Integer integer = audioIndexById.get(message.getUrl());
        // A url without an index, or an index past the playlist's end, does nothing.
        if (integer != null && integer < audioMessages.size()) {
            player.setReverseIndex(audioMessages.size() - integer - 1);
            player.setPlaylist(audioMessages, integer, chatId);
            final boolean started = player.playCurrent();
            // A file already on disk starts playing and needs no download. Messages with an empty
            // url are never downloaded.
            if (!started) {
                ChatMessage chatMessage = audioMessages.get(integer);
                if (!TextUtils.isEmpty(chatMessage.getUrl())) {
                    ToastUtils.showToastText("下载中");
                    AudioDownloader.getInstance().ensureDownloaded(chatMessage.getUrl(),
                            chatMessage.blobName);
                }
            }
        }
    }

    /**
     * Only image rows open a popup, but every long press is consumed by returning true.
     */
    public boolean onLongClick(View v) {
        Object obj = v.getTag();
        if (obj instanceof ChatMessage) {
            final ChatMessage message = (ChatMessage) obj;
            switch (message.type) {
                // 图片消息
                case 2: {
                    popupWindow = DialogHelper.showTipPopup(context, v, StringIds.popup_save_image, this);
                    // The ImageView under the pressed layout is kept so the save entry in onClick
                    // can read its bitmap.
                    popupImage = (ImageView) v.findViewById(ViewIds.image);
                    break;
                }
            }
        }
        return true;
    }

    // 自动重新绑定最新的版本数据(如语音播放)
    public void rebind(View convertView, int position) {
        // Rebinds an existing row view in place without notifying the ListView; position must be
        // that row's current index in visibleMessages.
        if (convertView != null) {
            ViewHolder tag = (ViewHolder) convertView.getTag();
            if (tag != null) {
                bindMessage(tag, position);
            }
        }
    }

    /**
     * Each getter looks up its view once and caches it, but a lookup that returns null is repeated
     * on each call. viewType records the layout the view was inflated for.
     */
    private class ViewHolder {
        private View itemView;
        private ImageView photo;
        private TextView userName;
        private TextView userSign;
        private View nameLayout;
        private View imageLayout;
        private ImageView image;
        private View messageLayout;
        private TextView messageText;
        private TextView chatTime;
        private View audioLayout;
        private View audioTextLayout;
        private TextView audioText;
        private View audioSign;
        private ImageView audioPlay;
        private ImageView audioPlayNull;
        private ImageView localStatus;
        private int viewType;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public ViewHolder(View v) {
            itemView = v;
        }

        public ImageView getPhoto() {
            if (photo == null) {
                photo = (ImageView) itemView.findViewById(ViewIds.photo);
            }
            return photo;
        }

        public View getNameLayout() {
            if (nameLayout == null) {
                nameLayout = itemView.findViewById(ViewIds.name_layout);
            }
            return nameLayout;
        }

        public TextView getUserSign() {
            if (userSign == null) {
                userSign = (TextView) itemView.findViewById(ViewIds.user_sign);
            }
            return userSign;
        }

        public TextView getUserName() {
            if (userName == null) {
                userName = (TextView) itemView.findViewById(ViewIds.user_name);
            }
            return userName;
        }

        public ImageView getImage() {
            if (image == null) {
                image = (ImageView) itemView.findViewById(ViewIds.image);
            }
            return image;
        }

        public View getImageLayout() {
            if (imageLayout == null) {
                imageLayout = itemView
                        .findViewById(ViewIds.image_layout);
            }
            return imageLayout;
        }

        public TextView getMessageText() {
            if (messageText == null) {
                messageText = (TextView) itemView.findViewById(ViewIds.message);
            }
            return messageText;
        }

        public View getMessageLayout() {
            if (messageLayout == null) {
                messageLayout = itemView
                        .findViewById(ViewIds.message_layout);
            }
            return messageLayout;
        }

        public TextView getChatTime() {
            if (chatTime == null) {
                chatTime = (TextView) itemView.findViewById(ViewIds.chat_time);
            }
            return chatTime;
        }

        public TextView getAudioText() {
            if (audioText == null) {
                audioText = (TextView) itemView.findViewById(ViewIds.audio_text);
            }
            return audioText;
        }

        public View getAudioSign() {
            if (audioSign == null) {
                audioSign = itemView.findViewById(ViewIds.audio_sign);
            }
            return audioSign;
        }

        public ImageView getAudioPlay() {
            if (audioPlay == null) {
                audioPlay = (ImageView) itemView.findViewById(ViewIds.audio_play);
            }
            return audioPlay;
        }

        public ImageView getAudioPlayNull() {
            if (audioPlayNull == null) {
                audioPlayNull = (ImageView) itemView.findViewById(ViewIds.audio_play_null);
            }
            return audioPlayNull;
        }

        public ImageView getLocalStatus() {
            if (localStatus == null) {
                localStatus = (ImageView) itemView.findViewById(ViewIds.local_status);
            }
            return localStatus;
        }

        public View getAudioLayout() {
            if (audioLayout == null) {
                audioLayout = itemView.findViewById(ViewIds.audio_layout);
            }
            return audioLayout;
        }

        public View getAudioTextLayout() {
            if (audioTextLayout == null) {
                audioTextLayout = itemView.findViewById(ViewIds.audio_text_layout);
            }
            return audioTextLayout;
        }
    }
}
