/*
 * Builds the SQL text for the per-user chat tables: the conversation list, contacts, groups and
 * message tables named by the caller. User-scoped table names come from TupoApplication.user: a
 * one-letter prefix, then TableNameEncoder's encoding of a base word joined to the userId. The
 * getters return null when userId is not positive. Each table has a create builder and an insert
 * builder whose column lists must agree in order and count. One SQL_VALUES string holds the
 * matching number of placeholders. Column order in the create builders also fixes the cursor
 * indexes that ContactDbManager reads by.
 */
package com.ixraren.jixue.db;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.TableNameEncoder;

public class ChatDbSchema {

    /**
     * The prefixes keep table kinds apart ahead of the encoded part: "P" leads the conversation
     * and contact tables and "C" the group table.
     */
    public static final String PERSONAL_PREFIX = "P";
    public static final String GROUP_PREFIX = "C";
    /**
     * These match the literal "msg_text" and "send_from" written by getCreateMessageTableSql, so
     * renaming a column there means changing the constant too.
     */
    public static final String COLUMN_MSG_TEXT = "msg_text";
    public static final String COLUMN_SEND_FROM = "send_from";
    /**
     * Base word joined to the userId to form the group table name in getGroupTableName.
     */
    public static final String XUETUAN = "xuetuan";

    /**
     * Lists every table in the open SQLite database, sorted by name, from the sqlite_master
     * catalog.
     */
    public static final String SQL_SELECT_TABLE_NAMES = "select name from sqlite_master where type='table' order by name";
    /**
     * Every fragment below carries its own leading and trailing spaces, so builders can append
     * them straight after a name or type without adding separators.
     */
    public static final String SQL_ADD_COLUMN = " ADD COLUMN ";
    public static final String SQL_NOT_NULL_DEFAULT = " not null default ";
    public static final String SQL_CREATE_TABLE_IF_NOT_EXISTS = "create table if not exists ";
    /**
     * Under SQLite's type-affinity rules a varchar(1024) column gets TEXT affinity, and the length
     * in parentheses is not enforced.
     */
    public static final String TYPE_VARCHAR_NOT_NULL = " varchar(1024) not null ";
    public static final String TYPE_VARCHAR = " varchar(1024) ";
    public static final String TYPE_TEXT_NOT_NULL = " text not null ";
    public static final String TYPE_TEXT = " text ";
    /**
     * TYPE_LONG_NOT_NULL2 holds the same text as TYPE_LONG_NOT_NULL and is used only for
     * created_at in the group table. SQLite gives "long" NUMERIC affinity, since it matches none
     * of the named affinity patterns.
     */
    public static final String TYPE_LONG_NOT_NULL = " long not null ";
    public static final String TYPE_LONG_NOT_NULL2 = " long not null ";
    /**
     * SQLite gives INTEGER affinity to any declared type containing "INT", so columns declared
     * with these two strings store integers.
     */
    public static final String TYPE_INTEGER_NOT_NULL = " interger not null ";
    public static final String TYPE_INTEGER = " interger ";
    public static final String SQL_COMMA = " , ";
    public static final String SQL_OPEN_PAREN = " ( ";
    public static final String SQL_CLOSE_PAREN = " ) ";
    /**
     * Each string holds exactly as many question-mark placeholders as its number: 7 and 12 for the
     * two contact layouts, 10 for the conversation table, 11 for groups and 23 for messages. If
     * the count differs from the column list, SQLite rejects the insert when it compiles it.
     */
    public static final String SQL_VALUES_7 = " values (?, ?, ?, ?, ?, ?, ?) ";
    public static final String SQL_VALUES_10 = " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    public static final String SQL_VALUES_11 = " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    public static final String SQL_VALUES_12 = " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    public static final String SQL_VALUES_23 = " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    /**
     * Base words for the conversation and contact table names; the userId is appended before the
     * result is encoded.
     */
    public static final String MESSAGE_TABLE = "message";
    public static final String CONTACT_TABLE = "contact";

    /**
     * Example: userId 42 gives "P" followed by TableNameEncoder.encode("message42"). For userId 0
     * or below it returns null. The builders that call it append the result without checking, so
     * they need a positive userId.
     */
    public static String getMessageTableName() {
        return TupoApplication.user.userId > 0 ? (PERSONAL_PREFIX + TableNameEncoder
                .encode(MESSAGE_TABLE
                        + TupoApplication.user.userId))
                : null;
    }

    /**
     * Deletes every row of the current user's conversation table but keeps the table and its
     * columns.
     */
    public static String getClearMessageSql() {
        return "DELETE FROM " + getMessageTableName() + ";";
    }

    /**
     * Names the table with getMessageTableName, so the conversation list lives in the table built
     * from the "message" base word. All ten columns are declared not null, so each of the ten
     * values bound to getInsertConversationSql must be non-null.
     */
    public static String getCreateConversationTableSql() {
        StringBuilder builder = new StringBuilder();
        // create[cid][name][photo][last_chat_time][last_chat_text][unread][pid][list_type][chat_type][last_chat_type]
        builder.append(SQL_CREATE_TABLE_IF_NOT_EXISTS);
        builder.append(getMessageTableName());
        builder.append(SQL_OPEN_PAREN);
        builder.append("cid");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("name");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("photo");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("last_chat_time");
        builder.append(TYPE_LONG_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("last_chat_text");
        builder.append(TYPE_TEXT_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("unread");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("pid");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("list_type");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("chat_type");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("last_chat_type");
        builder.append(TYPE_INTEGER_NOT_NULL);
        // Only the last column has no SQL_COMMA after it; a new column added at the end needs a
        // comma appended before it.
        builder.append(SQL_CLOSE_PAREN);
        return builder.toString();
    }

    /**
     * Lists the ten create columns in the same order and ends with SQL_VALUES_10. Values bind by
     * position, so the caller's arguments must follow this order, starting with cid.
     */
    public static String getInsertConversationSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(getMessageTableName());
        builder.append(SQL_OPEN_PAREN);
        builder.append("cid");
        builder.append(SQL_COMMA);
        builder.append("name");
        builder.append(SQL_COMMA);
        builder.append("photo");
        builder.append(SQL_COMMA);
        builder.append("last_chat_time");
        builder.append(SQL_COMMA);
        builder.append("last_chat_text");
        builder.append(SQL_COMMA);
        builder.append("unread");
        builder.append(SQL_COMMA);
        builder.append("pid");
        builder.append(SQL_COMMA);
        builder.append("list_type");
        builder.append(SQL_COMMA);
        builder.append("chat_type");
        builder.append(SQL_COMMA);
        builder.append("last_chat_type");
        builder.append(SQL_CLOSE_PAREN);
        builder.append(SQL_VALUES_10);
        return builder.toString();
    }

    /**
     * Same "P" prefix and null rule as getMessageTableName, with "contact" as the base word.
     */
    public static String getContactTableName() {
        return TupoApplication.user.userId > 0 ? (PERSONAL_PREFIX + TableNameEncoder
                .encode(CONTACT_TABLE
                        + TupoApplication.user.userId))
                : null;
    }

    /**
     * Uses the "C" prefix with the XUETUAN base word; it returns null under the same userId
     * condition as the other name getters.
     */
    public static String getGroupTableName() {
        return TupoApplication.user.userId > 0 ? (GROUP_PREFIX + TableNameEncoder
                .encode(XUETUAN
                        + TupoApplication.user.userId))
                : null;
    }

    /**
     * Layout follows TupoApplication.isStudent at call time: the student app's contacts are
     * teachers, 12 columns ending with online_price, otherwise 7 ending with sortname. Because of
     * "if not exists", a table that already exists keeps its earlier layout.
     */
    public static String getCreateContactTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(SQL_CREATE_TABLE_IF_NOT_EXISTS);
        builder.append(getContactTableName());
        builder.append(SQL_OPEN_PAREN);

        // The four shared columns come first in both layouts, so cursor indexes 0 to 3 (name, cid,
        // pid, photo) mean the same thing for teacher and student rows in ContactDbManager.
        builder.append("name");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("cid");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("pid");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("photo");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        // Teacher layout: indexes 4 to 11 hold good_review, brif, school, profession, education,
        // subjects, sortname and online_price, the order in which ContactDbManager's loadAll and
        // getTeacherById read them.
        if (TupoApplication.isStudent) {
            builder.append("good_review");
            builder.append(TYPE_INTEGER_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("brif");
            builder.append(TYPE_VARCHAR_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("school");
            builder.append(TYPE_VARCHAR_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("profession");
            builder.append(TYPE_VARCHAR_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("education");
            builder.append(TYPE_VARCHAR_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("subjects");
            builder.append(TYPE_VARCHAR_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("sortname");
            builder.append(TYPE_VARCHAR_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("online_price");
            builder.append(TYPE_VARCHAR_NOT_NULL);
        } else {
            // Student layout: school, sex and sortname take indexes 4 to 6, the order
            // ContactDbManager reads for PrivateChatRecord rows.
            builder.append("school");
            builder.append(TYPE_VARCHAR_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("sex");
            builder.append(TYPE_INTEGER_NOT_NULL);
            builder.append(SQL_COMMA);

            builder.append("sortname");
            builder.append(TYPE_VARCHAR_NOT_NULL);
        }
        builder.append(SQL_CLOSE_PAREN);
        return builder.toString();
    }

    /**
     * Column order and count must match getCreateContactTableSql for the same isStudent value: 12
     * placeholders for teacher contacts, 7 otherwise.
     */
    public static String getInsertContactSql() {
        StringBuilder builder = new StringBuilder();
        // Both branches list name, cid, pid and photo first, the same as the shared part of the
        // create statement.
        if (TupoApplication.isStudent) {
            builder.append("insert into ");
            builder.append(getContactTableName());
            builder.append(SQL_OPEN_PAREN);
            builder.append("name");
            builder.append(SQL_COMMA);
            builder.append("cid");
            builder.append(SQL_COMMA);
            builder.append("pid");
            builder.append(SQL_COMMA);
            builder.append("photo");
            builder.append(SQL_COMMA);
            builder.append("good_review");
            builder.append(SQL_COMMA);
            builder.append("brif");
            builder.append(SQL_COMMA);
            builder.append("school");
            builder.append(SQL_COMMA);
            builder.append("profession");
            builder.append(SQL_COMMA);
            builder.append("education");
            builder.append(SQL_COMMA);
            builder.append("subjects");
            builder.append(SQL_COMMA);
            builder.append("sortname");
            builder.append(SQL_COMMA);
            builder.append("online_price");
            builder.append(SQL_CLOSE_PAREN);
            builder.append(SQL_VALUES_12);
        } else {
            builder.append("insert into ");
            builder.append(getContactTableName());
            builder.append(SQL_OPEN_PAREN);
            builder.append("name");
            builder.append(SQL_COMMA);
            builder.append("cid");
            builder.append(SQL_COMMA);
            builder.append("pid");
            builder.append(SQL_COMMA);
            builder.append("photo");
            builder.append(SQL_COMMA);
            builder.append("school");
            builder.append(SQL_COMMA);
            builder.append("sex");
            builder.append(SQL_COMMA);
            builder.append("sortname");
            builder.append(SQL_CLOSE_PAREN);
            builder.append(SQL_VALUES_7);
        }
        return builder.toString();
    }

    /**
     * Eleven columns, all declared not null. ContactDbManager's loadAll and getGroupById read
     * indexes 0 to 10 in this order, so a reorder here must be matched there.
     */
    public static String getCreateGroupTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(SQL_CREATE_TABLE_IF_NOT_EXISTS);
        builder.append(getGroupTableName());
        builder.append(SQL_OPEN_PAREN);

        builder.append("name");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("cid");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("pid");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("photo");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("school");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("sortname");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        // TYPE_LONG_NOT_NULL2 produces the same declaration as TYPE_LONG_NOT_NULL.
        builder.append("created_at");
        builder.append(TYPE_LONG_NOT_NULL2);
        builder.append(SQL_COMMA);
        builder.append("num_of_users");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("max_num_of_users");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("description");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);
        builder.append("type");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_CLOSE_PAREN);
        return builder.toString();
    }

    /**
     * The column list follows getCreateGroupTableSql one to one, and SQL_VALUES_11 supplies its 11
     * placeholders.
     */
    public static String getInsertGroupSql() {
        StringBuilder builder = new StringBuilder();

        builder.append("insert into ");
        builder.append(getGroupTableName());
        builder.append(SQL_OPEN_PAREN);
        builder.append("name");
        builder.append(SQL_COMMA);
        builder.append("cid");
        builder.append(SQL_COMMA);
        builder.append("pid");
        builder.append(SQL_COMMA);
        builder.append("photo");
        builder.append(SQL_COMMA);
        builder.append("school");
        builder.append(SQL_COMMA);
        builder.append("sortname");
        builder.append(SQL_COMMA);
        builder.append("created_at");
        builder.append(SQL_COMMA);
        builder.append("num_of_users");
        builder.append(SQL_COMMA);
        builder.append("max_num_of_users");
        builder.append(SQL_COMMA);
        builder.append("description");
        builder.append(SQL_COMMA);
        builder.append("type");
        builder.append(SQL_CLOSE_PAREN);
        builder.append(SQL_VALUES_11);
        return builder.toString();
    }

    /**
     * The table name comes from the caller, unlike the other builders, which derive it from the
     * current user. So the same statement shape can create any number of message tables.
     * Twenty-two of the 23 columns are declared not null.
     */
    public static String getCreateMessageTableSql(String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append(SQL_CREATE_TABLE_IF_NOT_EXISTS);
        builder.append(tableName);
        builder.append(SQL_OPEN_PAREN);

        builder.append("send_from");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("uid");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("timestamp");
        builder.append(TYPE_LONG_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("sender_name");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("photo");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("msg_text");
        builder.append(TYPE_TEXT_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("send_id");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("blob_id");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("blob_name");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("msg_type");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("item_type");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("audio_length");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("audio_stutas");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("blob_url");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("source");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("local_timestamp");
        builder.append(TYPE_LONG_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("local_status");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("message_uuid");
        builder.append(TYPE_VARCHAR_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("sender_user_type");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("not_show_timestamp");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("local_group_id");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        builder.append("channel_role");
        builder.append(TYPE_INTEGER_NOT_NULL);
        builder.append(SQL_COMMA);

        // extra_info is the only column declared with plain TYPE_TEXT, so it alone may hold null.
        // It is also the last column, so no SQL_COMMA follows it.
        builder.append("extra_info");
        builder.append(TYPE_TEXT);

        builder.append(SQL_CLOSE_PAREN);
        return builder.toString();
    }

    /**
     * Names the 23 message columns in create order and appends SQL_VALUES_23. The caller binds 23
     * values by position, and all except the final extra_info must be non-null.
     */
    public static String getInsertMessageSql(String table) {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(table);
        builder.append(SQL_OPEN_PAREN);
        builder.append("send_from");
        builder.append(SQL_COMMA);
        builder.append("uid");
        builder.append(SQL_COMMA);
        builder.append("timestamp");
        builder.append(SQL_COMMA);
        builder.append("sender_name");
        builder.append(SQL_COMMA);
        builder.append("photo");
        builder.append(SQL_COMMA);
        builder.append("msg_text");
        builder.append(SQL_COMMA);
        builder.append("send_id");
        builder.append(SQL_COMMA);
        builder.append("blob_id");
        builder.append(SQL_COMMA);
        builder.append("blob_name");
        builder.append(SQL_COMMA);
        builder.append("msg_type");
        builder.append(SQL_COMMA);
        builder.append("item_type");
        builder.append(SQL_COMMA);
        builder.append("audio_length");
        builder.append(SQL_COMMA);
        builder.append("audio_stutas");
        builder.append(SQL_COMMA);
        builder.append("blob_url");
        builder.append(SQL_COMMA);
        builder.append("source");
        builder.append(SQL_COMMA);
        builder.append("local_timestamp");
        builder.append(SQL_COMMA);
        builder.append("local_status");
        builder.append(SQL_COMMA);
        builder.append("message_uuid");
        builder.append(SQL_COMMA);
        builder.append("sender_user_type");
        builder.append(SQL_COMMA);
        builder.append("not_show_timestamp");
        builder.append(SQL_COMMA);
        builder.append("local_group_id");
        builder.append(SQL_COMMA);
        builder.append("channel_role");
        builder.append(SQL_COMMA);
        builder.append("extra_info");
        builder.append(SQL_CLOSE_PAREN);
        builder.append(SQL_VALUES_23);
        return builder.toString();
    }

}
