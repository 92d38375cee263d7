/*
 * Background service that decides on each start command whether to fetch the chat channel list,
 * then does the fetch on a new thread. fetchChannels requests the channels changed since a
 * per-user timestamp kept in PrefsStore. It turns the system entry, the customer-service entry and
 * the grouped entries into MessageItem rows and contact records, and syncs these into the contact
 * and conversation databases. It then shows notifications for newly added conversations and sends
 * change broadcasts tagged with the student flag. The server's "ts" is stored last, and the next
 * poll asks from that point. The running flag stops a second fetch thread from starting while one
 * is in progress.
 */
package com.ixraren.jixue.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.db.ContactDbManager;
import com.ixraren.jixue.db.ConversationDbManager;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.keys.ParamKeys;
import com.ixraren.jixue.media.NetClient;
import com.ixraren.jixue.media.NotificationHelper;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.media.TaskMonitor;
import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.model2.PrivateChatRecord;
import com.ixraren.jixue.model2.SyncChatRecord;
import com.ixraren.jixue.util.Logger;
import com.ixraren.jixue.util.AppConstants;
import com.ixraren.jixue.util.AppConstants.IdentityType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingService extends Service implements Runnable {

    public static final String SERVICE_NAME = "com.ixraren.jixue.service.PollingService";
    /**
     * Set true before the thread starts and false when run ends, whether or not the fetch threw;
     * onStartCommand starts no thread while it is true.
     */
    private volatile boolean running;
    /**
     * Counts start commands while another app is on top; it is reset to 0 whenever a poll is
     * chosen.
     */
    private volatile int tickCount;

    public PollingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.verbose("PollingService onStartCommand");
        /**
         * 由于限于通用接口调用，程序没有做很好的优化处理。所以这里采用Activity来监控当前程序的状态 来达到主动调用接口的时间。
         * （1）每隔一段时间在onStartCommand里去判断Activity顶层是不是本身应用程序的。
         * （2）如果是，每次都去调用轮询接口
         * （3）如果不是，每 8 次才去调用轮询接口一次
         */
        boolean shouldPoll = false;
        if (TaskMonitor.getInstance().isOwnAppOnTop()) {
            tickCount = 0;
            shouldPoll = true;
        } else {
            tickCount++;
            // Example: with the app in the background, ticks 1 to 7 skip and tick 8 polls and
            // resets to 0, so background polls happen on one start in eight.
            if (tickCount % 8 == 0) {
                tickCount = 0;
                shouldPoll = true;
            }
        }
        if (shouldPoll && !running) {
            startPolling();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动PollingService线程
     */
    private void startPolling() {
        setRunning(true);
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // A fetch is tried only for a logged-in user. Any exception, including a network or
            // JSON failure, is dropped (printed only in debug), and running is still cleared.
            if (TupoApplication.user.isLoggedIn()) {
                Logger.warn("PollingService run getChannel");
                fetchChannels();
            }
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
        }
        setRunning(false);
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取聊天频道列表
     * 
     * @throws Exception
     */
    protected synchronized void fetchChannels() throws Exception {
        Logger.debug("getChannel begin");
        int userId = TupoApplication.user.userId;
        int msgUnreadCount = 0;
        Logger.debug("getChannel userid = " + userId);
        // The key is per user; for example, user 42 reads "42_ts", and a first poll sends t=0.
        String timeStampKey = userId + "_ts";
        long lastTimestamp = PrefsStore.getInstance().getLong(timeStampKey, 0L);
        HashMap<String, String> allParams = new HashMap<String, String>();
        allParams.put("t", "" + lastTimestamp);

        ApiResult result = NetClient.getInstance().get("http://www.school.example/api/v1.1/channel", allParams);

        JSONObject detailJsonObject;
        JSONObject resObj = new JSONObject(result.message);
        // A nonzero code ends the poll with nothing synced and the stored timestamp unchanged, so
        // the next poll repeats the same request.
        if (resObj.getInt("code") == 0) { // 查询信息成功
            detailJsonObject = resObj.getJSONObject("detail");
        } else { // 查询信息失败
            return;
        }

        // Maps conversationKey to a record; if a key appears twice, the later record replaces the
        // earlier one.
        HashMap newContacts = new HashMap();
        ArrayList<MessageItem> datas = new ArrayList<MessageItem>();
        // The system and customer-service items are added first, at indexes 0 and 1, and
        // newAddedIndexes from the conversation sync refers to positions in this list.
        MessageItem systemMessage = new MessageItem(3, 3);
        ResponseParser.fillPrivateChat(systemMessage, detailJsonObject.getJSONObject("system"));
        datas.add(systemMessage);

        MessageItem kefuMessage = new MessageItem(2, 2);
        ResponseParser.fillAdminChat(kefuMessage, detailJsonObject.getJSONObject("custom"));
        datas.add(kefuMessage);
        JSONArray groupsArray = detailJsonObject.getJSONArray("groups");
        JSONArray usersArray;

        Logger.debug("groupsArray = " + groupsArray.length());
        for (int i = 0; i < groupsArray.length(); i++) {
            JSONObject channelRecord = groupsArray.getJSONObject(i);

            String name = channelRecord.getString("name");

            int type;
            IdentityType identityType = null;
            // identity comes from the group name. Values 1 and 2 map to list types 0 and 1, and 3
            // maps to 4 or 5 by role; any other value skips the group without reading its users.
            int identity = identityType.identityOf(name);

            Logger.debug("groupsArray = name = " + name);
            // 分组信息转化为统一的列表信息。
            switch (identity) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                if (TupoApplication.isStudent) {
                    type = 4;
                } else {
                    type = 5;
                }
                break;
            default:
                continue;
            }

            usersArray = channelRecord.getJSONArray("users");
            Logger.debug("name = " + name);
            Logger.debug("usersArray" + usersArray.toString());

            for (int j = 0; j < usersArray.length(); j++) {
                JSONObject userRecord = usersArray.getJSONObject(j);

                MessageItem messageHeader;

                // 默认第一个子项的消息类型为对话消息。如果是渠道消息，则需要更改消息类型。
                if (identity == 3) { // 渠道
                    messageHeader = new MessageItem(4, type);
                    ResponseParser.fillChannelChat(messageHeader, userRecord);
                } else {
                    messageHeader = new MessageItem(1, type);
                    ResponseParser.fillChatEntry(messageHeader, userRecord);
                }

                datas.add(messageHeader);
                // Only group users' unread counts are summed here; the system and customer-service
                // items are not counted.
                msgUnreadCount += messageHeader.unread;
                switch (identity) {
                case 1:
                    MessageListRecord contactRecord = ResponseParser.parseContact(userRecord);
                    newContacts.put(contactRecord.conversationKey, contactRecord);
                    break;
                case 2:
                    PrivateChatRecord partnerRecord = ResponseParser.parsePartner(userRecord);
                    newContacts.put(partnerRecord.conversationKey, partnerRecord);
                    break;
                case 3:
                    SyncChatRecord channelMessage = ResponseParser.parseChannel(userRecord);
                    newContacts.put(channelMessage.conversationKey, channelMessage);
                    break;
                default:
                    break;
                }
            }
        }

        // Result codes 0 and 1 broadcast "contact.changed"; 2 and any other code send nothing.
        int resultCode = ContactDbManager.getInstance().syncWith(newContacts);
        switch (resultCode) {
        case 0:
        case 1:
            Intent intent = new Intent("contact.changed");
            intent.putExtra("isstudent", TupoApplication.isStudent);
            sendBroadcast(intent);
            break;
        case 2:
        default:
            break;
        }
        Logger.debug("处理联系人 resultCode = " + resultCode + ", contacts = " + newContacts.size());
        // ------- 处理联系人 -------

        // ------ 处理离线缓存中的消息数据 ------//
        ArrayList<Integer> newAddedIndexes = new ArrayList<Integer>(datas.size());
        // Result 0 shows a notification for each item whose index was placed in newAddedIndexes;
        // "msg.changed" is broadcast for any result except 2.
        resultCode = ConversationDbManager.getInstance().syncConversations(datas, newAddedIndexes);
        switch (resultCode) {
        case 0:
            for (int i = 0; i < newAddedIndexes.size(); i++) {
                NotificationHelper.getInstance().showNotification(datas.get(newAddedIndexes.get(i)));
            }
            break;
        case 1:
            break;
        case 2:
        default:
            break;
        }
        Logger.debug("处理消息 resultCode = " + resultCode + ", datas = " + datas.size());
        if (resultCode != 2) {
            Intent intent = new Intent("msg.changed");
            intent.putExtra("isstudent", TupoApplication.isStudent);
            sendBroadcast(intent);
        }
        // ------ 处理离线缓存中的消息数据 ------//

        // ------ 处理问题状态推送 ------//
        JSONArray questionPushes = detailJsonObject.optJSONArray(ParamKeys.QUESTION_STATUS_UPDATED);
        // The question status array is optional. When present, it is saved as a JSON string in the
        // user's prefs and an issue-changed broadcast follows.
        if (questionPushes != null) {
            PrefsStore.getInstance().putUserString(ParamKeys.QUESTION_STATUS_UPDATED, questionPushes.toString());
            Intent issueIntent = new Intent(AppConstants.BroadcastAction.ISSUE_CHANGED_ACTION);
            issueIntent.putExtra("isstudent", TupoApplication.isStudent);
            sendBroadcast(issueIntent);
        }

        // ------ 处理最后一次的接收时间数据 ------//
        Intent intent = new Intent("tab.changed");
        intent.putExtra("isstudent", TupoApplication.isStudent);
        intent.putExtra("msg_count", msgUnreadCount);
        sendBroadcast(intent);

        // The server timestamp is saved only after all syncing and broadcasts have finished. An
        // exception before this point keeps the old value, so the same range is fetched again.
        long newServerDate = detailJsonObject.getLong("ts");
        PrefsStore.getInstance().putLong(timeStampKey, newServerDate);
        // ------ 处理最后一次的接收时间数据 ------//
    }
}
