/*
 * Keeps chat messages in one table per conversation inside chat.db and shares a single writable
 * connection among all callers. openDatabase and closeDatabase form a counted pair, and every
 * other method opens on entry and closes before it returns. Rows are written by saveMessages in a
 * fixed 23-column order and read back by position in cursorToMessage, so the two must stay aligned
 * with the table layout. syncLocalGroupIds joins incoming batches to stored history through
 * local_group_id, using getGroupIdByTimestampAndUuid to find overlap, and records the group it
 * chose in PrefsStore.
 */
package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.keys.ParamKeys;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stores chat messages in per-conversation tables of the chat database,
 * sharing one reference-counted connection.
 */
public class ChatMessageStore {
	/**
	 * Declared volatile so the double-checked locking in getInstance never hands another thread a
	 * partly built store.
	 */
	private static volatile ChatMessageStore instance;
	/**
	 * This is static but assigned in the private constructor, so it is set once, when the
	 * singleton is first created.
	 */
	private static ChatDbHelper helper;
	private SQLiteDatabase database;
	/**
	 * Counts openDatabase calls that have not yet been matched by closeDatabase. The connection
	 * stays open while this is above 0.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	private ChatMessageStore() {
		helper = new ChatDbHelper(TupoApplication.instance);
	}

	public static ChatMessageStore getInstance() {
		if (instance == null) {
			synchronized (ChatMessageStore.class) {
				if (instance == null) {
					instance = new ChatMessageStore();
				}
			}
		}
		return instance;
	}

	/**
	 * Only the call that raises the count from 0 to 1 fetches the connection. Later callers reuse
	 * the same SQLiteDatabase, and each must call closeDatabase exactly once.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (openCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * The physical close happens only when the last holder releases. For example, two opens
	 * followed by one close leave the connection open.
	 */
	public synchronized void closeDatabase() {
		if (openCount.decrementAndGet() == 0) {
			database.close();
		}
	}
	
	/**
	 * Returns false if the drop throws. The finally block releases the connection on both paths.
	 */
	public boolean resetDatabase(){
		try {
			helper.dropAllChatTables(openDatabase());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDatabase();
		}
		return true;
	}

	/**
	 * The table name is the conversation id after CommonUtil.getPrefixedId. Any SQL failure is
	 * swallowed and reported as false.
	 */
	public boolean createTable(String id) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		boolean result = true;
		try {
			db.execSQL(ChatDbSchema.getCreateMessageTableSql(table));
			db.execSQL("create index if not exists timestampindex on " + table + " ( timestamp )");
			db.execSQL("create index if not exists uuidindex on " + table + " ( message_uuid )");
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
			result = false;
		}finally{
			closeDatabase();
		}
		return result;
	}

	/**
	 * Always matches local_group_id groupId or 1. A positive timestamp asks for rows newer than
	 * it. A negative one asks for rows older than its absolute value, so -1700 becomes
	 * "timestamp<?" with argument 1700. Zero applies no time bound. The newest `limit` rows are
	 * fetched with DESC, then reversed so msgs ends up oldest first.
	 */
	public boolean queryMessages(String id,ArrayList<ChatMessage> msgs,int groupId, int limit, long timestamp) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db =  openDatabase();
		String selection = "local_group_id IN (?,?)";
		String[] selectionArgs = {String.valueOf(groupId),String.valueOf(1)};
		if (timestamp > 0) {
			selection = "timestamp>? AND "+selection;
			selectionArgs = new String[]{String.valueOf(timestamp),String.valueOf(groupId),String.valueOf(1)};
		} else if (timestamp < 0) {
			selection = "timestamp<? AND "+selection;
			selectionArgs = new String[]{String.valueOf(-timestamp),String.valueOf(groupId),String.valueOf(1)};
		}
		Cursor cursor = db.query(table, null,selection ,selectionArgs, null, null,
				"timestamp DESC", String.valueOf(limit));
		msgs.clear();
		while (cursor.moveToNext()) {
			ChatMessage msg = cursorToMessage(cursor);
			// Only the returned object changes from sendState 1 to 2. The stored row keeps its
			// value.
			if (msg.sendState==1) {
				msg.sendState=2;
			}
			msgs.add(msg);
		}
		Collections.reverse(msgs);
		cursor.close();
		closeDatabase();
		// True when the page came back full, for example 20 rows for a limit of 20, which means
		// older or newer rows may still remain.
		return msgs.size() >= limit;
	}
	
	/**
	 * Reads columns by index, so this relies on the table's column order matching the bind order
	 * used in saveMessages, where index 0 here is bind 1 there.
	 */
	private ChatMessage cursorToMessage(Cursor cursor){
		ChatMessage msg = new ChatMessage();
		msg.from = cursor.getString(0);
		msg.uid = cursor.getInt(1);
		msg.timestamp = cursor.getLong(2);
		msg.senderName = cursor.getString(3);
		msg.photo = cursor.getString(4);
		msg.text = cursor.getString(5);
		msg.senderId = cursor.getInt(6);
		msg.blobId = cursor.getString(7);
		msg.blobName = cursor.getString(8);
		msg.type = cursor.getInt(9);
		msg.viewType = cursor.getInt(10);
		msg.audioLength = cursor.getInt(11);
		msg.audioStatus = cursor.getInt(12);
		msg.blobUrl = cursor.getString(13);
		msg.origin = cursor
				.getInt(14);
		msg.localTimestamp = cursor.getLong(15);
		msg.sendState = cursor.getInt(16);
		msg.uuid = cursor.getString(17);
		msg.senderUserType = cursor.getInt(18);
		msg.notShowTimestamp = cursor.getInt(19);
		msg.localGroupId = cursor.getInt(20);
		msg.channelRole = cursor.getInt(21);
		msg.extra = cursor.getString(22);
		return msg;
	}

	/**
	 * Scans from the last message back to find the most recent one already stored, matched by
	 * timestamp and uuid. Each probe opens and closes the connection once.
	 */
	public boolean syncLocalGroupIds(String id,ArrayList<ChatMessage> msgs,int groupId,boolean isHistory) {
		int groupIndex = -1;
		int realGroupId = groupId;
		boolean find = false;
		for (int i = msgs.size() - 1; i >= 0; i--) {
			ChatMessage msg = msgs.get(i);
			int foundGroupId = getGroupIdByTimestampAndUuid(id,msg.timestamp, msg.uuid);
			if (foundGroupId != -1) {
				find = true;
				groupIndex = i;
				realGroupId = foundGroupId;
				break;
			}
		}
		// Removes the matched message and everything before it. For example, with 5 messages and a
		// match at index 2 in group 7, indices 0 to 2 are dropped and the other 2 are saved under
		// group 7. For history loads, stored rows still tagged groupId are moved to the found
		// group too.
		if (find) {
			Iterator<ChatMessage> iter = msgs.iterator();
			for (int i = 0; i <= groupIndex; i++) {
				iter.next();
				//删除已经存在的消息
				iter.remove();
			}
			if (isHistory) {
				updateLocalGroupId(id,groupId, realGroupId);
			}
		}

		// When no overlap is found, realGroupId stays equal to groupId, and the whole batch is
		// saved under it.
		Iterator<ChatMessage> iter = msgs.iterator();
		while (iter.hasNext()) {
			iter.next().localGroupId = realGroupId;
		}

		saveMessages(id,msgs);

		// Stores the chosen group id under the conversation's key, whether or not an overlap was
		// found.
		PrefsStore.getInstance().putInt(ParamKeys.localGroupIdKey(id), realGroupId);
		return find;
	}

	/**
	 * Retags every row in the table whose local_group_id equals groupId, which merges that group
	 * into newGroupId.
	 */
	private void updateLocalGroupId(String id,int groupId,int newGroupId) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("local_group_id", newGroupId);
		db.update(table, values, "local_group_id=?",
				new String[] { String.valueOf(groupId) });
		closeDatabase();
	}

	/**
	 * All inserts share one transaction and one compiled statement. Bindings are cleared after
	 * each row so nothing carries over.
	 */
	public void saveMessages(String id,ArrayList<ChatMessage> msgs) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		try {
			// Any exception skips setTransactionSuccessful, so endTransaction rolls back the whole
			// batch. The exception is then swallowed and printed only in debug builds. Numeric
			// fields are bound as their decimal strings.
			db.beginTransaction();
			try {
				SQLiteStatement statement = db
						.compileStatement(ChatDbSchema.getInsertMessageSql(table));

				for (int i = 0; i < msgs.size(); i++) {
					statement.bindString(1, msgs.get(i).from);
					statement.bindString(2, String.valueOf(msgs.get(i).uid));
					statement.bindLong(3, msgs.get(i).timestamp);
					statement.bindString(4, msgs.get(i).senderName);
					statement.bindString(5, msgs.get(i).photo);
					statement.bindString(6, msgs.get(i).text);
					statement.bindString(7,
							String.valueOf(msgs.get(i).senderId));
					statement.bindString(8, msgs.get(i).blobId);
					statement.bindString(9, msgs.get(i).blobName);
					statement.bindString(10,
							String.valueOf(msgs.get(i).type));
					statement.bindString(11,
							String.valueOf(msgs.get(i).viewType));
					statement.bindString(12,
							String.valueOf(msgs.get(i).audioLength));
					statement.bindString(13,
							String.valueOf(msgs.get(i).audioStatus));
					statement.bindString(14, msgs.get(i).blobUrl);
					statement.bindString(15, String.valueOf(msgs.get(i).origin));
					statement.bindString(16, String.valueOf(msgs.get(i).localTimestamp));
					statement.bindString(17, String.valueOf(msgs.get(i).sendState));
					statement.bindString(18, msgs.get(i).uuid);
					statement.bindString(19, String.valueOf(msgs.get(i).senderUserType));
					statement.bindString(20, String.valueOf(msgs.get(i).notShowTimestamp));
					statement.bindString(21, String.valueOf(msgs.get(i).localGroupId));
					statement.bindString(22, String.valueOf(msgs.get(i).channelRole));
					statement.bindString(23, msgs.get(i).extra);

					statement.execute();
					statement.clearBindings();

				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {

			if (TupoApplication.debug) {
				e.printStackTrace();
			}

		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * Returns 0 when the query fails, for example when the table has not been created.
	 */
	public int countMessages(String id) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "select count(*)from " + table;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return count;
	}
	
	/**
	 * Counts rows by loading every matching row into the cursor and reading getCount.
	 */
	public int countBySender(String id,int sendId){
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(table, null, "send_id=?", new String[]{""+sendId}, null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase();
		return count;
	}
	/**
	 * The LIMIT string is "page , pageSize", and SQLite reads that as offset then count. So page
	 * is a row offset: page 40 with pageSize 20 returns rows 41 to 60. There is no ORDER BY, so
	 * rows come back in the table's natural order.
	 */
	public ArrayList<ChatMessage> queryPage(String id, int pageSize, int page, boolean reverse) {
		String table = CommonUtil.getPrefixedId(id);
		ArrayList<ChatMessage> msgs = new ArrayList<ChatMessage>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, null,
					null, null, null, null, page + " , " + pageSize);
			while (cursor.moveToNext()) {
				msgs.add(cursorToMessage(cursor));
			}
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return msgs;
	}

	/**
	 * Updates every row that shares the blob id, so repeated sends of the same blob are all
	 * marked.
	 */
	public void markAudioPlayed(String id, String blobId) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("audio_stutas", 1);
		db.update(table, values, "blob_id=?",
				new String[] { blobId });
		closeDatabase();
	}

	/**
	 * local_timestamp is the lookup key here and in the update methods that follow, and every row
	 * carrying that value is changed.
	 */
	public void updateLocalStatus(String id,long localTimestamp, int localStatus) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("local_status",
				localStatus);
		db.update(table, values, "local_timestamp=?",
				new String[] { String.valueOf(localTimestamp) });
		closeDatabase();
	}
	
	public void updateLocalStatusAndUuid(String id,long localTimestamp, int localStatus,String messageUuid) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("local_status",
				localStatus);
		values.put("message_uuid",
				messageUuid);
		db.update(table, values, "local_timestamp=?",
				new String[] { String.valueOf(localTimestamp) });
		closeDatabase();
	}
	
	/**
	 * Status, blob fields and uuid are written in one update, so a row never holds new blob data
	 * alongside the old status.
	 */
	public void updateBlobInfo(String id,long localTimestamp, int localStatus,String blobId,String blobUrl,String blobName,String messageUuid) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("local_status",
				localStatus);
		values.put("blob_id",
				blobId);
		values.put("blob_url",
				blobUrl);
		values.put("blob_name",
				blobName);
		values.put("message_uuid",
				messageUuid);
		db.update(table, values, "local_timestamp=?",
				new String[] { String.valueOf(localTimestamp) });
		closeDatabase();
	}
	
	public void updateMessageUuid(String id,long localTimestamp,String messageUuid) {
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("message_uuid",
				messageUuid);
		db.update(table, values, "local_timestamp=?",
				new String[] { String.valueOf(localTimestamp) });
		closeDatabase();
	}
	
	/**
	 * Returns the first matching row's timestamp. It returns -1 when nothing matches or the query
	 * fails. The finally block still releases the connection after the early return.
	 */
	public long getTimestampByUuid(String id,String messageUuid){
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(table, new String[]{"timestamp"}, "message_uuid=?",
					new String[] {String.valueOf(messageUuid) }, null, null, null);
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return -1;
	}
	
	/**
	 * Filters by timestamp in SQL, then compares uuids in Java. A stored null uuid throws, which
	 * is caught, so the result falls through to -1. The result is also -1 when there is no match.
	 */
	public int getGroupIdByTimestampAndUuid(String id,long timestamp,String messageUuid){
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(table, new String[]{"message_uuid","local_group_id"}, "timestamp=?",
					new String[] {String.valueOf(timestamp) }, null, null, null);
			while (cursor.moveToNext()) {
				String uuid = cursor.getString(0);
				if (uuid.equals(messageUuid)) {
					return cursor.getInt(1);
				}
			}
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return -1;
	}
	
	/**
	 * Matches by uuid and sets a fixed local_status of 3, together with the message's timestamp
	 * and not_show_timestamp.
	 */
	public void updateTimestampAndStatus(String id,ChatMessage msg){
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("timestamp",
				msg.timestamp);
		values.put("local_status",
				3);
		values.put("not_show_timestamp",
				msg.notShowTimestamp);
		db.update(table, values, "message_uuid=?",
				new String[] { msg.uuid });
		closeDatabase();
	}
	
	public void deleteByUuid(String id,String messageUuid){
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		db.delete(table, "message_uuid=?",
				new String[] { messageUuid });
		closeDatabase();
	}
	
	/**
	 * Returns the first row with the uuid, or null when there is none.
	 */
	public ChatMessage findByUuid(String id,String messageUuid){
		String table = CommonUtil.getPrefixedId(id);
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(table, null, "message_uuid=?",
				new String[] {messageUuid }, null, null, null);
		ChatMessage msg = null;
		if (cursor.moveToNext()) {
			msg = cursorToMessage(cursor);
		}
		cursor.close();
		closeDatabase();
		return msg;
	}
	
}
