package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ConversationDbManager {
	private static volatile ConversationDbManager instance = null;
	//在内存中保留所有的消息列表
	private HashMap<String, MessageItem> conversationCache;
	private MsgDbHelper dbHelper = null;

	private ConversationDbManager(){
		dbHelper = new MsgDbHelper(TupoApplication.instance);
	}

	public static ConversationDbManager getInstance() {
		if (instance == null) {
			// 只在第一次的时候进入下面
			synchronized (ConversationDbManager.class) {
				if (instance == null) {
					instance = new ConversationDbManager();
				}
			}
		}
		// Every call reloads the cache from the database and recreates the default rows if their
		// table is missing, so callers always see the stored state.
		instance.refresh();
		return instance;
	}
	
	public synchronized void  refresh(){
		initDefaultConversations();
		conversationCache = loadConversations();
	}

	public synchronized void release() {
		conversationCache.clear();
		conversationCache = null;
	}

	public HashMap<String, MessageItem> getConversationCache(){
		// A fresh map is returned after release(), so changes to it are not kept.
		if(null == conversationCache)
			return new HashMap<String, MessageItem>();
		return conversationCache;
	}

	/**
	 * 同步消息列表
	 */
	public synchronized int syncConversations(ArrayList<MessageItem> newList, ArrayList<Integer> unReadConversationList){
		// With no logged-in user or after release(), nothing is synced.
		if(TupoApplication.user.userId == -1 || conversationCache == null){
			return 2;
		}
		int i,j;
		//0:有新的未读消息;1:列表有变化;2:无变化
		int result = 2;
		// Cached ids absent from newList are collected first, because removing them while
		// iterating entrySet would throw ConcurrentModificationException.
		ArrayList<String> removed = new ArrayList<String>();
		for(HashMap.Entry<String, MessageItem> entry : conversationCache.entrySet()){
			String cid = entry.getKey();
			boolean bFound = false;
			for(i=0;i<newList.size();++i){
				if(cid.equals(newList.get(i).cid)){
					bFound = true;
					break;
				}
			}
			if(!bFound)
				removed.add(cid);
		}
		
		//delete from db
		for(i=0;i<removed.size();++i){
			conversationCache.remove(removed.get(i));
			deleteConversation(removed.get(i));
			result = 1;
		}
		for(j=0;j<newList.size();++j){
			MessageItem item = newList.get(j);
			MessageItem original = conversationCache.get(item.cid);
			if(original != null){																	//列表已存在
				if(!item.isSameAs(original)){
					// Only a higher unread count counts as new; any other difference is reported
					// as a plain change.
					if(item.unread > original.unread){
						unReadConversationList.add(Integer.valueOf(j));
						result = 0;
					}
					else if(result != 0)
						result = 1;
					
					conversationCache.put(item.cid, item);
					updateConversation(item);
				}
			}
			else{																					//新的会话
				// A new conversation is cached and stored either way; only unread > 0 makes it
				// report as new unread.
				if(item.unread > 0){
					conversationCache.put(item.cid, item);
					unReadConversationList.add(Integer.valueOf(j));
					insertConversation(item);
					result = 0;
				}
				else{
					conversationCache.put(item.cid, item);
					if(result != 0)
						result = 1;
					
					insertConversation(item);
				}
			}
		}
		
		return result;
	}

	public boolean deleteConversation(String cid){
		String tableName = ChatDbSchema.getMessageTableName();
		if(tableName == null)
			return false;
		conversationCache.remove(cid);
		dbHelper.getWritableDatabase().delete(tableName, "cid=?", new String[]{cid});
		return true;
	}

	private void updateConversation(MessageItem item){
		String tableName = ChatDbSchema.getMessageTableName();
		if(tableName == null)
			return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("unread", item.unread);
		values.put("last_chat_text", item.lastChatText);
		values.put("last_chat_time", item.lastChatTime);
		values.put("last_chat_type", item.lastChatType);
		values.put("photo", item.photo);
		values.put("name", item.name);
		// Only display fields are updated; cid, pid, list_type and chat_type stay as first
		// inserted.
		db.update(tableName, values, "cid=?", new String[]{ item.cid });
	}

	private void insertConversation(MessageItem item){
		String tableName = ChatDbSchema.getMessageTableName();
		if(tableName == null)
			return;
		if(null == item)
			return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cid", item.cid);
		values.put("name", item.name);
		values.put("photo", item.photo);
		values.put("last_chat_time", item.lastChatTime);
		values.put("last_chat_text", item.lastChatText);
		values.put("last_chat_type", item.lastChatType);
		values.put("unread", item.unread);
		values.put("pid", item.pid);
		values.put("list_type", item.listType);
		values.put("chat_type", item.chatType);
		db.insert(tableName, null, values);
	}

	public synchronized HashMap<String, MessageItem> loadConversations()  {
		HashMap<String, MessageItem> list = new HashMap<String, MessageItem>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Columns are read by position 0 to 9, so the table's column order must match these
			// reads.
			cursor = db.query(ChatDbSchema.getMessageTableName(), null, null, null, null, null, null, null);
			while(cursor.moveToNext()){
				MessageItem item = new MessageItem(0, 0);
				item.cid = cursor.getString(0);
				item.name = cursor.getString(1);
				item.photo = cursor.getString(2);
				item.lastChatTime = cursor.getLong(3);
				item.lastChatText = cursor.getString(4);
				item.unread = cursor.getInt(5);
				item.pid = cursor.getInt(6);
				item.listType = cursor.getInt(7);
				item.chatType = cursor.getInt(8);
				item.lastChatType = cursor.getInt(9);
				list.put(item.cid, item);
			}
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		}
		finally{
			if(null != cursor)
				cursor.close();
		}
		return list;

	}

	private boolean initDefaultConversations(){
		// 本地表头
		String headTable = ChatDbSchema.getMessageTableName();

		if(headTable == null)
			return false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 1.确保本地存在
		if(!hasTable(headTable))
		{
			/**
			 * 创建表头以及表头频道
			 */
			db.execSQL(ChatDbSchema.getCreateConversationTableSql());
			//管理频道
			ContentValues values_1 = new ContentValues();
			// Default ids follow "P:<pid>:<uid>", e.g. "P:1000:42" for user 42.
			values_1.put("cid","P:1000:"+ TupoApplication.user.userId);
			values_1.put("name","星火管管");
			values_1.put("photo","");
			// Milliseconds times 1000 gives a microsecond-scale value, e.g. 1,000 ms becomes
			// 1,000,000.
			values_1.put("last_chat_time",System.currentTimeMillis() * 1000);
			values_1.put("last_chat_text","");
			values_1.put("unread", "0");
			values_1.put("pid","1000");
			values_1.put("list_type","2");
			values_1.put("chat_type","2");
			values_1.put("last_chat_type","1");

			//私信频道
			ContentValues values_2 = new ContentValues();
			values_2.put("cid","P:2000:"+ TupoApplication.user.userId);
			values_2.put("name","星火私信");
			values_2.put("photo","");
			values_2.put("last_chat_time",System.currentTimeMillis() * 1000);
			values_2.put("last_chat_text","");
			values_2.put("unread", "0");
			values_2.put("pid","2000");
			values_2.put("list_type","3");
			values_2.put("chat_type","3");
			values_2.put("last_chat_type","1");

			db.insert(headTable, null, values_1);
			db.insert(headTable, null, values_2);
		}
		return true;
	}

	//查询数据库里是否存在这张表
	public boolean hasTable(String tableName){
		if(tableName == null)
			return false;
		Cursor cursor = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The name is trimmed before matching, and any query error is treated as the table not
			// existing.
			cursor = db.rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name =? ", new String[]{ tableName.trim() });
			if(cursor.moveToNext())
				if(cursor.getInt(0) > 0)
					return true;
		}
		catch(Exception e){
			if(TupoApplication.debug){
				e.printStackTrace();
			}
		}
		finally{
			if(null != cursor)
				cursor.close();
		}
		return false;
	}
}
