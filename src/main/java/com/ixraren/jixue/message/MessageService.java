/*
 * Talks to the chat server for one conversation id (cid). It pulls pages of messages and turns the
 * JSON into ChatMessage objects, sends text, image and audio messages, and posts a notify request
 * for a pid. saveLocalMessage stores an outgoing message with sendState 2 under its showTimestamp.
 * Each send method then passes that same cid and showTimestamp to ChatMessageStore, writing state
 * 3 and the server uuid on success or state 2 on failure. Image and audio sends take two round
 * trips: a file upload that returns a blob id, URL and name, then a send request that references
 * them.
 */
package com.ixraren.jixue.message;

import android.content.Context;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.db.ChatMessageStore;
import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.NetClient;
import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageService {

    /**
     * Every send method returns one of these, never null. status mirrors the state written to the
     * store: 3 on success, 2 on failure. On failure errorCode is either CODE_ERROR, with the
     * server text in errorMessage, or a string resource id from AppResources. On success errorCode
     * is CODE_RETRY, so status, not errorCode, tells the outcome.
     */
    public static class SendResult{
        public String uuid;
        public String blobId;
        public String blobUrl;
        public String fileName;
        public int status;
        public int errorCode;
        public String errorMessage;

        public static final int CODE_RETRY = -1;
        public static final int CODE_ERROR = -2;
    }

    /**
     * Actions 0 to 3 page through history with fetchHistory, and 4 or 5 use fetchLatest. Any other
     * action, and any exception from the request or from parsing, returns null, whereas a reply
     * with an empty chats array returns an empty list.
     */
    public static ArrayList<ChatMessage> loadMessages(String cid, long timestamp, int step, int action){

        ArrayList<ChatMessage> messages = null;

        switch (action){
            case 0:
            case 1:
            case 2:
            case 3:
            {
                try {
                    messages = fetchHistory(cid, timestamp, step);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            case 4:
            case 5:
            {
                try {
                    messages = fetchLatest(cid, timestamp, step);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            default:break;
        }
        return messages;
    }

    /**
     * 拉取最新聊天消息
     */
    private static ArrayList<ChatMessage> fetchLatest(String cid, long timestamp, int step) throws Exception{

        // This default action also stays in use when timestamp is non-zero but step is 0, and then
        // no t is sent.
        String url = "http://www.chat-server.example/api/v1.1/xuetuan/chat?action=pull_latest";
        //规则:
        // 组合方式 t = xxxx, n = yyyy
        // 1. t = 0, n任意 "pull_latest"
        // 2. t != 0, n >  0, 查询时间戳之后的消息 "pull_after_ts"
        // 3. t != 0, n <  0, 查询时间戳之前的消息 "pull_before_ts"
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        // The server gets the count without its sign. For example, step -20 with timestamp 5000
        // sends n=20 and t=5000 to pull_before_ts.
        params.put("n", String.valueOf(Math.abs(step)));
        if(0 == timestamp){
            url = "http://www.chat-server.example/api/v1.1/xuetuan/chat?action=pull_latest";
        }else if(step > 0){
            url = "http://www.chat-server.example/api/v1.1/xuetuan/chat?action=pull_after_ts";
            params.put("t", String.valueOf(timestamp));
        }else if(step < 0){
            url = "http://www.chat-server.example/api/v1.1/xuetuan/chat?action=pull_before_ts";
            params.put("t", String.valueOf(timestamp));
        }

        // The reply is parsed without checking the HTTP code. A non-JSON body throws from
        // parseChatList, and loadMessages turns that into null.
        ApiResult apiResult = NetClient.getInstance().postFormWithCookie(url, params);
        return parseChatList(cid, apiResult);
    }

    /**
     * 拉取消息
     */
    private static ArrayList<ChatMessage> fetchHistory(String cid, long timestamp, int step) throws Exception{

        // Unlike fetchLatest, this sends a GET, step goes out with its sign, and t is sent even
        // when it is 0.
        String url = "http://www.chat-server.example/api/v1.1/chat";
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("action", "pull");
        params.put("n", String.valueOf(step));
        params.put("t", String.valueOf(timestamp));

        ApiResult apiResult = NetClient.getInstance().get(url, params);
        return parseChatList(cid, apiResult);
    }

    /**
     * Needs detail.chats in the reply. from, photo, uid, sender_id and sender_name are required,
     * and a missing one throws and discards the whole page. The other fields fall back to defaults
     * such as type 1, sender_user_type 3 and channel_role 5.
     */
    private static ArrayList<ChatMessage> parseChatList(String cid, ApiResult apiResult) throws Exception{
        ArrayList<ChatMessage> messages = new ArrayList<>();

        JSONObject body = new JSONObject(apiResult.message);
        JSONObject detail = body.getJSONObject("detail");
        JSONArray list = detail.getJSONArray("chats");
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Logger.debug("parserMessage = " + json.toString());
            ChatMessage message = new ChatMessage();
            // Set only for messages from "me", which are the only ones compared with the local
            // store.
            boolean isCheck = false;

            message.uuid = json.optString("uuid", "");
            message.from = json.getString("from");
            message.photo = json.getString("photo");
            message.uid = json.getInt("uid");
            message.senderId = json.getInt("sender_id");
            message.senderUserType = json.optInt("sender_user_type", 3);
            message.senderName = json.getString("sender_name");
            message.type = json.optInt("type", 1);
            // Own messages map types 1 to 4 onto viewType 4 to 7 (type 3 gives 6), and others'
            // messages map them onto 0 to 3 (type 3 gives 2). An unknown type gives viewType 4 in
            // both cases. "system" gives viewType 9, and any other from value leaves direction and
            // viewType as ChatMessage sets them.
            if (message.from.equals("me")) {
                message.direction = 1;
                switch (message.type){
                    case 1: message.viewType = 4; isCheck = true; break;
                    case 2: message.viewType = 5; isCheck = true; break;
                    case 3: message.viewType = 6; isCheck = true; break;
                    case 4: message.viewType = 7; isCheck = true; break;
                    default: message.viewType = 4; isCheck = true; break;
                }
            } else if (message.from.equals("others")) {
                message.direction = 0;
                switch (message.type){
                    case 1: message.viewType = 0;  break;
                    case 2: message.viewType = 1;  break;
                    case 3: message.viewType = 2;  break;
                    case 4: message.viewType = 3; break;
                    default: message.viewType = 4; break;
                }
            } else {
                if (message.from.equals("system")) {
                    message.direction = 0;
                    message.viewType = 9;
                }
            }
            message.text = json.optString("text", "");
            message.blobId = json.optString("blob_id", "");
            message.blobUrl=json.optString("blob_url", "");
            message.blobName=json.optString("blob_name", "");
            message.timestamp = json.optLong("timestamp", 0);
            message.audioLength = json.optInt("audio_length", 0);
            // Server copies start at sendState 1 with localTimestamp -1 and origin 3; the uuid
            // check below may lift sendState to 3.
            message.sendState = 1;
            message.localTimestamp = -1L;
            message.origin = 3;
            message.notShowTimestamp = json.optInt("not_show_timestamp", 0);
            message.localGroupId = -1;
            message.channelRole = json.optInt("channel_role", 5);
            message.extra = "";
            if(isCheck){
                // a message that was sent from here and is already stored locally is replaced by the server copy
                ChatMessage saved =ChatMessageStore.getInstance().findByUuid(cid, message.uuid);
                // Only a stored copy already in sendState 3 is deleted, and the server copy then
                // takes state 3. A stored copy in any other state stays, and the server copy keeps
                // state 1.
                if(null != saved && saved.sendState == 3){
                    ChatMessageStore.getInstance().deleteByUuid(cid, message.uuid);
                    message.sendState = 3;
                }
            }
            messages.add(message);
        }
        return messages;
    }

    /**
     * Returns a string resource id rather than a flag: the ok text when the reply's code is 0, and
     * the fail text for any other code or any exception. The analytics event is recorded before
     * the request, and only for the types chongzhi, question and hongbao. type must not be null,
     * because type.equals runs outside the try.
     */
    public static int notifyStudent(Context context, String type, int pid){
        if(type.equals("chongzhi")){
            MobclickAgent.onEventValue(context, "chat_remind_charge", new HashMap<String, String>(),0);
        }else  if(type.equals("question")){
            MobclickAgent.onEventValue(context, "chat_remind_payforhelp", new HashMap<String, String>(),0);
        }else  if(type.equals("hongbao")){
            MobclickAgent.onEventValue(context, "chat_remind_tips", new HashMap<String, String>(),0);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(pid));
        params.put("type",type);

        int returnValue;
        try {
            ApiResult apiResult =  NetClient.getInstance().postFormWithCookie("http://www.chat-server.example/api/v1.1/notify?action=send", params);
            JSONObject body = new JSONObject(apiResult.message);
            int code = body.getInt("code");
            returnValue = code == 0? AppResources.StringIds.toast_notify_student_ok : AppResources.StringIds.toast_notify_student_fail;
        }catch (Exception e){
            returnValue = AppResources.StringIds.toast_notify_student_fail;
        }
        return returnValue;
    }

    /**
     * url is used only for the second request; the file itself goes to NetClient's "chat" upload.
     * A non-zero upload code fails with the server's err_content. Otherwise the blob id, URL and
     * file name go into a type 2 send, and a CODE_OK reply yields message_uuid for completeUpload.
     * A missing JSON field, or a null from uploadBlob that makes the resultCode read throw, lands
     * in the catch with the image-fail resource id.
     */
    public static SendResult sendImage(String url, String cid, String pid, String imageFileName, String imageFilePath, long showTimestamp){
        SendResult result = null;

        try {
            String message = NetClient.getInstance().uploadImageFromUri("chat", imageFileName, imageFilePath);
            JSONObject resultObject = new JSONObject(message);
            int code = resultObject.getInt("code");
            if(code != 0){
                JSONObject detail = resultObject.getJSONObject("detail");
                String err_content = detail.getString("err_content");
                result = failWithMessage(cid, showTimestamp, err_content);
            }else{
                JSONObject details=resultObject.getJSONObject("detail");
                String blobId=details.getString("id");
                String blobUrl=details.getString("url");
                String blobName=details.getString("filename");
                Models.Result retVal = uploadBlob(url, cid, pid, blobUrl, blobId, blobName, 2);
                if(retVal.resultCode == Result.CODE_OK){
                    JSONObject data1= new JSONObject(retVal.resultString);
                    JSONObject data2 = data1.getJSONObject("detail");
                    String uuid = data2.getString("message_uuid");
                    result = completeUpload(cid, showTimestamp, blobId, blobUrl, blobName, uuid);
                }else{
                    result = failWithMessage(cid, showTimestamp, retVal.message);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            result = failWithCode(cid, showTimestamp, AppResources.StringIds.toast_send_message_image_fail);
        }
        return result;
    }


    /**
     * Follows the same two steps as sendImage, but uploads with uploadFile, sends type 3 with
     * audioLength, and reports the audio-fail resource id when an exception is caught.
     */
    public static SendResult sendAudio(String url, String cid, String pid, int audioLength, String audioFilePath, long showTimestamp){
        SendResult result = null;
        try {
            String message = NetClient.getInstance().uploadFile("chat", audioFilePath);
            JSONObject resultObject = new JSONObject(message);
            int code = resultObject.getInt("code");
            if(code != 0){
                JSONObject detail = resultObject.getJSONObject("detail");
                String err_content = detail.getString("err_content");
                result = failWithMessage(cid, showTimestamp, err_content);
            }else{

                JSONObject detail=resultObject.getJSONObject("detail");
                String blobId=detail.getString("id");
                String blobUrl=detail.getString("url");
                String blobName=detail.getString("filename");

                int type = 3;

                Models.Result retVal = uploadBlobWithLength(url, cid, pid, blobUrl, blobId, blobName, type, audioLength);
                if(retVal.resultCode == Result.CODE_OK) {
                    JSONObject data1 = new JSONObject(retVal.resultString);
                    JSONObject data2 = data1.getJSONObject("detail");
                    String uuid = data2.getString("message_uuid");
                    result = completeUpload(cid, showTimestamp, blobId, blobUrl, blobName, uuid);
                }else{
                    result = failWithMessage(cid, showTimestamp, retVal.message);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            result = failWithCode(cid, showTimestamp, AppResources.StringIds.toast_send_message_audio_fail);
        }
        return result;
    }


    /**
     * Sends a type 1 message to pid. Success records the server uuid against
     * (cid, showTimestamp).
     */
    public static SendResult sendText(String url, String cid, String pid, long showTimestamp, String text, String qid){
        SendResult result = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "send");
        params.put("type", String.valueOf(1));
        params.put("cid", cid);
        params.put("pid", pid);
        params.put("text", text);
        params.put("qid", qid);

        // A rejected send ends in failWithMessage with the server's message. Any exception ends in
        // failWithCode with the text-fail resource id.
        try {
            ApiResult apiResult = NetClient.getInstance().postFormWithCookie(url, params);
            Models.Result retVal = ResponseParser.parseResult(apiResult.message);
            if(retVal.resultCode == Result.CODE_OK) {
                JSONObject data1 = new JSONObject(retVal.resultString);
                JSONObject data2 = data1.getJSONObject("detail");
                String uuid = data2.getString("message_uuid");
                result = markSent(cid, showTimestamp, uuid);
            }else{
                result = failWithMessage(cid, showTimestamp, retVal.message );
            }
        }catch (Exception e){
            e.printStackTrace();
            result = failWithCode(cid, showTimestamp, AppResources.StringIds.toast_send_message_text_fail);
        }
        return result;
    }

    /**
     * Both failure helpers write state 2 to the store for (cid, showTimestamp) before building the
     * result. This one carries a string resource id in errorCode and leaves errorMessage null.
     */
    private static SendResult failWithCode(String cid, long showTimestamp, int errorCode){
        SendResult result = new SendResult();
        ChatMessageStore.getInstance().updateLocalStatus(cid, showTimestamp, 2);
        result.status = 2;
        result.errorCode = errorCode;
        return  result;
    }

    /**
     * Marks the failure as carrying server text: errorCode is CODE_ERROR and errorMessage is as
     * given, which may be the empty default of Result.message.
     */
    private static SendResult failWithMessage(String cid, long showTimestamp, String errorMessage){
        SendResult result = new SendResult();
        ChatMessageStore.getInstance().updateLocalStatus(cid, showTimestamp, 2);
        result.status = 2;
        result.errorCode = SendResult.CODE_ERROR;
        result.errorMessage = errorMessage;
        return  result;
    }

    /**
     * Writes state 3 and the server uuid in one store call. A later parseChatList can then match
     * this message by uuid and replace it with the server copy.
     */
    private static SendResult markSent(String cid, long showTimestamp, String uuid){
        SendResult result = new SendResult();
        ChatMessageStore.getInstance().updateLocalStatusAndUuid(cid, showTimestamp, 3, uuid);
        result.uuid = uuid;
        result.status = 3;
        result.errorCode = SendResult.CODE_RETRY;
        return result;
    }

    /**
     * The store is updated before the file is moved. The local file, found by showTimestamp, is
     * renamed to the path built from blobUrl, and blobName is kept as the file name.
     */
    private static SendResult completeUpload(String cid, long showTimestamp, String blobId, String blobUrl, String blobName, String uuid){
        SendResult result = new SendResult();
        ChatMessageStore.getInstance().updateBlobInfo(cid, showTimestamp, 3, blobId, blobUrl, blobName, uuid);
        // The old and new paths share blobName and differ only in their first argument,
        // showTimestamp versus blobUrl. The boolean from renameTo is not checked, so the
        // SendResult reports status 3 either way.
        String oldFileName=FileUtil.getExtraFilePath(String.valueOf(showTimestamp), blobName);
        String newFileName=FileUtil.getExtraFilePath(String.valueOf(blobUrl), blobName);
        File oldFile = new File(oldFileName);
        File newFile = new File(newFileName);
        oldFile.renameTo(newFile);

        result.uuid = uuid;
        result.blobId = blobId;
        result.blobUrl = blobUrl;
        result.fileName = blobName;
        result.status = 3;
        result.errorCode = SendResult.CODE_RETRY;
        return result;
    }

    /**
     * Non-audio sends go through here with audioLength -1, so the request always carries
     * audio_length, as the string "-1" for images.
     */
    private static Models.Result uploadBlob(String url, String cid, String pid, String mediaPath, String mediaId, String fileName, int type){
        return uploadBlobWithLength(url, cid, pid, mediaPath, mediaId, fileName, type, -1);
    }

    /**
     * Returns null when the request or parsing throws. sendImage and sendAudio then throw on
     * reading resultCode and end in their own catch.
     */
    private static Models.Result uploadBlobWithLength(String url, String cid, String pid, String mediaPath, String mediaId, String fileName, int type, int audioLength){
        Models.Result result = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "send");
        params.put("type", String.valueOf(type));
        params.put("cid", cid);
        params.put("pid", pid);
        params.put("blob_id", mediaId);
        params.put("blob_url", mediaPath);
        params.put("blob_name", fileName);
        params.put("audio_length", String.valueOf(audioLength));

        try {
            ApiResult apiResult = NetClient.getInstance().postFormWithCookie(url, params);
            result = ResponseParser.parseResult(apiResult.message);

        }catch (Exception e){
            if(TupoApplication.debug){
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * showTimestamp becomes both timestamp and localTimestamp, and the send methods later pass it
     * to the store to find this record. The sender fields come from studentInfo or teacherInfo
     * depending on TupoApplication.isStudent, so the matching info object must be non-null.
     */
    public static ChatMessage saveLocalMessage(String cid, int type, int viewType, String text, String fileName, int audioLength, long showTimestamp){

        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.type = type;
        chatMessage.viewType = viewType;
        chatMessage.text = text;
        chatMessage.blobName = fileName;
        chatMessage.audioLength = audioLength;
        chatMessage.localTimestamp = showTimestamp;
        chatMessage.from = "me";
        chatMessage.photo = TupoApplication.isStudent? TupoApplication.user.studentInfo.photo : TupoApplication.user.teacherInfo.photo;
        chatMessage.uid = TupoApplication.isStudent? TupoApplication.user.studentInfo.userId : TupoApplication.user.teacherInfo.userId;
        chatMessage.senderId = chatMessage.uid;
        chatMessage.senderName = TupoApplication.isStudent? TupoApplication.user.studentInfo.name : TupoApplication.user.teacherInfo.name;
        chatMessage.timestamp = showTimestamp;
        chatMessage.direction = 1;
        // Starts at sendState 2, the same value failWithCode and failWithMessage write; only
        // markSent and completeUpload move it to 3.
        chatMessage.sendState = 2;
        chatMessage.origin = 1;
        chatMessage.blobId = "";
        chatMessage.blobUrl = "";
        chatMessage.uuid = "";
        // This is 1 or 2 here, while parseChatList defaults a missing sender_user_type to 3.
        chatMessage.senderUserType = TupoApplication.isStudent? 1 : 2;
        chatMessage.notShowTimestamp = 1;
        chatMessage.localGroupId = 1;
        chatMessage.channelRole = 5;
        chatMessage.extra = "";
        chatMessages.add(chatMessage);
        // Saved as a one-element list, because the store's save call takes a list.
        ChatMessageStore.getInstance().saveMessages(cid, chatMessages);
        return chatMessage;
    }
}
