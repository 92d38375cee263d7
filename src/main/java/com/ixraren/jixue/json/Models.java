/*
 * Plain data holders with public fields that other code fills and reads. Only Result has behaviour
 * (a toString) and only Item has a constructor; the others start with Java defaults of 0, false or
 * null. Result is what ResponseParser.parseResult yields in RequestTask and MessageService, where
 * callers compare resultCode to CODE_OK, read resultString as JSON and pass message on as error
 * text. The classes marked Serializable hold only primitives, Strings and ArrayLists of other
 * Serializable classes from this file, so they can go through Java serialization as a whole.
 */
package com.ixraren.jixue.json;

import java.io.Serializable;
import java.util.ArrayList;

public class Models {

    /**
     * Outcome of one API call. In the callers here, a resultCode of CODE_OK means success, 1000
     * makes RequestTask log the user out, and -1 is set by RequestTask itself when a login reply
     * cannot be handled.
     */
    public static class Result {
        public static final int CODE_OK = 0;

        public int resultCode;
        public String data;
        /**
         * Starts as an empty string, unlike the other String fields, which start null.
         * MessageService hands it on as SendResult.errorMessage when a send is rejected.
         */
        public String message = "";     //错误时消息内容
        /**
         * Raw reply text. RequestTask passes it to storeUserDetail and saves it under selfInfo
         * after login, and MessageService parses it for detail.message_uuid.
         */
        public String resultString;

        /**
         * Prints only resultCode and resultString, on two lines; for example, code 0 and string {}
         * give "resultCode = 0" then "resultString = {}". data and message are left out.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("resultCode = " + resultCode + "\n");
            sb.append("resultString = " + resultString);
            return sb.toString();
        }

    }

    /**
     * No code here ties the STATE_ constants to status, so status accepts any int.
     */
    public static class Flow {
        public static final int STATE_DEFAULT = 0;
        public static final int STATE_PENDING = 1;
        public static final int STATE_DONE = 2;

        public int midou;
        public long timestamp;
        public int status;
        public int money;
        public String createTime;
        public int setMeal;
        public int source;

    }
    public static class Item {

        public String name;

        public int width;

        public int height;

        public String label;

        public boolean enabled;

        /**
         * Sets all five fields; the state argument becomes enabled.
         */
        public Item(String name, int width, int height, String label, boolean state) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.label = label;
            this.enabled = state;
        }
    }

    public static class Status {

        public boolean success;
        public boolean enabled;
        public String summary;
        public String title;
        public int count;
        public boolean forceUpgrade;
        public boolean hasNewVersion;
        public String downloadUrl;
        public int latestVersionCode;
        public String latestVersionName;
    }

    /**
     * Not Serializable, like Flow, Item, Status and Blob, so it cannot be passed where Java
     * serialization is required.
     */
    public static class AccountInfo{
        public String id;
        public String name;
        public String avatar;
        public String intro;
        public boolean isOwner;
        public String createdAt;
        public String updatedAt;
        public boolean isImage;
        public String url;
        public String filename;
        public String ext;
    }

    /**
     * The role, grade, sex and state constants use separate number ranges (1 to 10, 79 to 83, 91
     * to 94, 95 to 96), so a value from one group never equals one from another. No field here is
     * typed to them, so any int can be stored.
     */
    public static class UserInfo2 implements Serializable {

        public static final int ROLE_STUDENT = 1;
        public static final int ROLE_TEACHER = 3;
        public static final int ROLE_PARENT = 5;
        public static final int ROLE_ADMIN = 6;
        public static final int ROLE_GUEST = 7;
        public static final int ROLE_VIP = 8;
        public static final int ROLE_TUTOR = 9;
        public static final int ROLE_ASSISTANT = 10;

        public static final int GRADE_PRIMARY = 79;
        public static final int GRADE_JUNIOR = 80;
        public static final int GRADE_SENIOR = 81;
        public static final int GRADE_COLLEGE = 82;
        public static final int GRADE_OTHER = 83;

        public static final int SEX_MALE = 91;
        public static final int SEX_FEMALE = 92;
        public static final int SEX_UNKNOWN = 94;

        public static final int STATE_ACTIVE = 95;
        public static final int STATE_FROZEN = 96;


        public String phone;
        public int vipLevel;
        public int age;

        public int points;

        public int status;
        public int cost;
        public int duration;
        public int lessonId;
        public int price;
        public String startTime;
        public String createdAt;
        public long timestamp;
        public String tutorName;
        public String tutorPhoto;
        public int tutorId;
        public String type;
        public String course;
        public String student;
        public String mobile;

    }


    /**
     * The TYPE_ values run from 1 to 25 with many numbers skipped, and no field in this class is
     * bound to them by code.
     */
    public static class Detail implements Serializable {

        public static final int TYPE_TEXT = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_AUDIO = 4;
        public static final int TYPE_VIDEO = 5;
        public static final int TYPE_FILE = 10;
        public static final int TYPE_LINK = 11;
        public static final int TYPE_CARD = 12;
        public static final int TYPE_SYSTEM = 13;
        public static final int TYPE_NOTICE = 20;
        public static final int TYPE_RED_PACKET = 23;
        public static final int TYPE_TRANSFER = 24;
        public static final int TYPE_INVITE = 25;

        public int pageCount;
        public int pageIndex;
        public int total;
        public int flag;
        public String description;
        public String place;
        public String remark;
        public String subject;
        public String teacher;
        public String title;
        public String icon;
        /**
         * attachments, members, admins and answerAttachments hold Contact, while comments holds
         * Attachment. Every list starts null and must be checked before iterating.
         */
        public ArrayList<Contact> attachments;
        public ArrayList<Contact> members;
        public ArrayList<Contact> admins;

        public int questionId;
        public int status;
        public int actualPaid;
        public String text;
        public String createTime;
        public ArrayList<Contact> answerAttachments;
        public int cost;
        public int liveSeconds;
        public ArrayList<Attachment> comments;
        public String peerName;
        public String peerPhoto;
        public int peerId;
        public String answerText;
        public String answerTime;
        public String reviewName;
        public String reviewDatetime;
        public int reviewScore;
        public String reviewText;
        public long timestamp;
    }

    public static class Attachment implements Serializable {

        public int kind;
        public long size;
        public int senderId;
        public String senderName;
        public String photoUrl;
        public String text;
        public String datetime;
        public long timestamp;
    }

    public static class Contact implements Serializable {
        public String name;
        public String avatar;
        public String url;
        public String source;
        public String oid;
        public boolean isImage;
    }


    /**
     * Has both state and status, and both text and content, as separate fields with nothing
     * linking them.
     */
    public static class Record implements Serializable {

        public int count;
        public String title;
        public String content;
        public long time;
        public String link;
        public int type;
        public int state;
        public String extra;
        public int id;
        public int status;
        public int userId;
        public String userName;
        public String photoUrl;
        public String text;
        public String datetime;
        public long timestamp;
    }

    /**
     * Unlike Record and FileInfo, Blob does not implement Serializable.
     */
    public static class Blob {
        public String createTime;
        public String name;
        public String photo;
        public int midou;
        public long timestamp;
        public String sourceName;
        public int userId;
    }

    public static class FileInfo implements Serializable {

        public String url;
        public int duration;
        public String type;
        public int course;
        public String startTime;
        public String tutorName;
    }


}
