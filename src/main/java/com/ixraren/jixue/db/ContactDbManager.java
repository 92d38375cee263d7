/*
 * Keeps the current user's contacts and groups in a HashMap keyed by conversationKey and mirrors
 * them into the per-user contact and group SQLite tables named by ChatDbSchema. getInstance builds
 * one shared instance and calls reload on every call, which creates any missing tables and refills
 * the cache from disk. syncWith reconciles the cache with a map from the caller, deleting,
 * updating or inserting records as needed. The record's class picks the table and columns:
 * SyncChatRecord goes to the group table, MessageListRecord and PrivateChatRecord to the contact
 * table. The getXById methods query the database directly and never consult the cache.
 */
package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.model2.PrivateChatRecord;
import com.ixraren.jixue.model2.SyncChatRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 联系人信息
 */
public class ContactDbManager {

    // 联系人记录缓存，加快写操作（读操作一般穿越数据库）
    private HashMap<String, ChatRecord> cache;
    /**
     * Built on TupoApplication.instance; every query, insert, update and delete in this class goes
     * through it.
     */
    private ChatDbHelper dbHelper = null;

    /**
     * volatile so the unlocked check in getInstance sees a fully constructed object before the
     * lock is skipped.
     */
    private static volatile ContactDbManager instance = null;
    /**
     * Chooses the contact row parser in loadAll: true reads the 12-column layout into
     * MessageListRecord, false reads the 7-column layout into PrivateChatRecord.
     */
    private static boolean teacherMode = false;

    private ContactDbManager() {
        // Captured only when the singleton is built. loadAll parses the contact table by this
        // flag, while getCreateContactTableSql checks TupoApplication.isStudent on each call, so
        // both must agree for the current user. The student app's contacts are teachers.
        teacherMode = TupoApplication.isStudent;
        dbHelper = new ChatDbHelper(TupoApplication.instance);
    }

    /**
     * Double-checked locking builds the instance at most once.
     */
    public static ContactDbManager getInstance() {
        if (instance == null) {
            synchronized (ContactDbManager.class) {
                if (instance == null) {
                    instance = new ContactDbManager();
                }
            }
        }
        // Runs on every call, even when the instance already exists, so each getInstance re-runs
        // the create-if-absent statements and rebuilds the cache from disk. reload is
        // synchronized, so the call is safe outside the lock block.
        instance.reload();
        return instance;
    }

    /**
     * 重新创建数据库，并且同步内存缓存（不会主动拉取数据）
     */
    public synchronized void reload() {
        // createTables closes the database it opened, and loadAll then asks dbHelper for it again.
        // The boolean from createTables is ignored. Without a positive userId, the cache becomes
        // the empty map that loadAll returns.
        createTables();
        cache = loadAll();
    }

    /**
     * Empties the live map before dropping it, so any caller still holding the map from getCache
     * sees it empty too. Until reload runs, getCache hands out a new empty map on each call and
     * syncWith returns 2 at once.
     */
    public synchronized void clearCache() {
        cache.clear();
        cache = null;
    }

    /**
     * Unsynchronized, and it returns the live cache rather than a copy, so later syncWith and
     * remove calls show through the returned map. When the cache is null, the fresh map it returns
     * is not stored, so entries put into it are not kept.
     */
    public HashMap<String, ChatRecord> getCache() {
        if (cache != null) {
            return cache;
        } else {
            return new HashMap<String, ChatRecord>();
        }
    }

    /**
     * 用服务器端拉取的记录来同步缓存和数据库，并不是简单的覆盖，而是在原有记录上做改动
     */
    public synchronized int syncWith(HashMap<String, ChatRecord> all) {
        // Result codes: 2 means nothing changed, and is also returned at once when the cache is
        // null; 1 means a record was removed or rewritten; 0 means a record was inserted. Example:
        // cache {A, B} and all {changed B, new C}: removing A sets 1, rewriting B keeps 1 and
        // inserting C sets 0. Updates set 1 and inserts set 0 in the map's iteration order, so
        // when both happen the later one decides.
        int changed = 2;
        if (cache == null) {
            return changed;
        }
        // Missing cids are collected first and removed after the loop, because removing from cache
        // while its entry iterator is open would make the next iterator step throw
        // ConcurrentModificationException.
        ArrayList<String> removed = new ArrayList<>();
        Iterator<Entry<String, ChatRecord>> iter = cache.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, ChatRecord> entry = iter.next();
            String cid = entry.getKey();
            ChatRecord inAll = all.get(cid);
            if (inAll == null) {
                removed.add(cid);
            }
        }
        if (removed.size() > 0) {
            changed = 1;
        }
        for (int i = 0; i < removed.size(); i++) {
            // The class of the removed cached record picks the table: SyncChatRecord goes to the
            // group table, any other class to the contact table. Those methods call cache.remove
            // again, which then finds nothing.
            ChatRecord r = cache.remove(removed.get(i));
            if (r instanceof SyncChatRecord) {
                removeGroup(removed.get(i));
            } else {
                removeContact(removed.get(i));
            }
        }
        iter = all.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, ChatRecord> entry = iter.next();
            String cid = entry.getKey();
            // Lookup uses the map key, but the cache is written under conversationKey, so every
            // key of all must equal its record's conversationKey. Only records that differ by
            // their isSameAs are rewritten, so unchanged ones cost no write.
            ChatRecord newRecord = all.get(cid);
            ChatRecord oldRecord = cache.get(cid);
            if (oldRecord != null) {
                // Records of different classes never compare as the same, so they are rewritten;
                // updateEntry then writes to the table that matches the new record's class.
                if (!isSameEntry(newRecord, oldRecord)) {
                    // record changed
                    cache.put(newRecord.conversationKey, newRecord);
                    updateEntry(newRecord);
                    changed = 1;
                }
            } else {
                cache.put(newRecord.conversationKey, newRecord);
                // This always yields 0: a nonzero value is replaced by 0 and 0 stays 0.
                changed = changed != 0 ? 0 : changed;
                insertEntry(newRecord);
            }
        }
        return changed;
    }

    /**
     * 从数据库和缓存中删除指定ID的联系人
     */
    public synchronized boolean removeContact(String cid) {
        // With no positive userId the table name is null, nothing is touched and the result is
        // false. Otherwise it returns true whether or not a row matched, since the delete count is
        // not checked.
        boolean success = false;
        String table = ChatDbSchema.getContactTableName();
        if (table != null) {
            cache.remove(cid);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(table, "cid=?", new String[]{cid});
            success = true;
        }

        return success;
    }

    /**
     * 从数据库和缓存中删除指定ID的群
     */
    public synchronized boolean removeGroup(String cId) {
        // Same rule as removeContact, but on the group table.
        boolean success = false;
        String table = ChatDbSchema.getGroupTableName();
        if (table != null) {
            cache.remove(cId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(table, "cid=?", new String[]{cId});
            success = true;
        }
        return success;
    }

    /**
     * 根据联系人记录的类型比较两条记录
     */
    private boolean isSameEntry(ChatRecord newRecord, ChatRecord oldRecord) {
        // isSameAs runs only when both records are the same class. Any other pairing, including a
        // null on either side, falls through to false and counts as changed.
        if (newRecord instanceof MessageListRecord && oldRecord instanceof MessageListRecord) {
            return ((MessageListRecord) newRecord).isSameAs((MessageListRecord) oldRecord);
        } else if (newRecord instanceof PrivateChatRecord && oldRecord instanceof PrivateChatRecord) {
            return ((PrivateChatRecord) newRecord).isSameAs((PrivateChatRecord) oldRecord);
        } else if (newRecord instanceof SyncChatRecord && oldRecord instanceof SyncChatRecord) {
            return ((SyncChatRecord) newRecord).isSameAs((SyncChatRecord) oldRecord);
        }
        return false;
    }

    /**
     * 根据联系人记录的类型调用相应的更新函数
     */
    private void updateEntry(ChatRecord chatRecord) {
        // A record of none of these classes writes nothing. syncWith has already put it in the
        // cache, so cache and table can then differ.
        if (chatRecord instanceof MessageListRecord) {
            updateTeacher((MessageListRecord) chatRecord);
        } else if (chatRecord instanceof PrivateChatRecord) {
            updateStudent((PrivateChatRecord) chatRecord);
        } else if (chatRecord instanceof SyncChatRecord) {
            updateGroup((SyncChatRecord) chatRecord);
        }
    }

    /**
     * 更新老师信息
     */
    private void updateTeacher(MessageListRecord teacher) {
        // cid and pid are not written: cid is the match key, and pid keeps the value stored by
        // insertTeacher.
        String table = ChatDbSchema.getContactTableName();
        if (table != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("name", teacher.name);
            cv.put("photo", teacher.photo);
            cv.put("good_review", teacher.goodReview);
            cv.put("brif", teacher.brief);
            cv.put("school", teacher.school);
            cv.put("profession", teacher.profession);
            cv.put("education", teacher.education);
            cv.put("subjects", teacher.subjectsJson);
            cv.put("sortname", teacher.sortName);
            cv.put("online_price", teacher.onlinePrice);
            db.update(table, cv, "cid=?", new String[]{teacher.conversationKey});
        }
    }

    /**
     * 更新学生信息
     */
    private void updateStudent(PrivateChatRecord student) {
        // Writes the five mutable fields of the 7-column layout; cid and pid stay as inserted.
        String table = ChatDbSchema.getContactTableName();
        if (table != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sex", student.sex);
            cv.put("name", student.name);
            cv.put("photo", student.photo);
            cv.put("school", student.school);
            cv.put("sortname", student.sortName);
            db.update(table, cv, "cid=?", new String[]{student.conversationKey});
        }
    }

    /**
     * 更新群信息
     */
    private void updateGroup(SyncChatRecord group) {
        // created_at, type and pid keep their inserted values; only the name, photo, school, sort
        // and membership fields are rewritten.
        String table = ChatDbSchema.getGroupTableName();
        if (table != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("name", group.name);
            cv.put("photo", group.photo);
            cv.put("school", group.school);
            cv.put("sortname", group.sortName);
            cv.put("num_of_users", group.memberCount);
            cv.put("max_num_of_users", group.maxMemberCount);
            cv.put("description", group.description);
            db.update(table, cv, "cid=?", new String[]{
                    group.conversationKey
            });
        }
    }

    /**
     * 根据联系人记录的类型调用相应的插入函数
     */
    private void insertEntry(ChatRecord chatRecord) {
        // Checks classes in the same order as updateEntry. A record of none of these classes is
        // placed in the cache by syncWith but never stored in a table.
        if (chatRecord instanceof MessageListRecord) {
            insertTeacher((MessageListRecord) chatRecord);
        } else if (chatRecord instanceof PrivateChatRecord) {
            insertStudent((PrivateChatRecord) chatRecord);
        } else if (chatRecord instanceof SyncChatRecord) {
            insertGroup((SyncChatRecord) chatRecord);
        }
    }

    /**
     * 插入老师联系人
     */
    private void insertTeacher(MessageListRecord teacher) {
        // Fills all 12 columns of the teacher layout, because each is declared not null. A null
        // field value makes the insert fail, which SQLiteDatabase.insert reports by returning -1
        // rather than throwing.
        String table = ChatDbSchema.getContactTableName();
        if (table != null && teacher != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("name", teacher.name);
            cv.put("cid", teacher.conversationKey);
            cv.put("pid", teacher.pid);
            cv.put("photo", teacher.photo);
            cv.put("good_review", teacher.goodReview);
            cv.put("brif", teacher.brief);
            cv.put("school", teacher.school);
            cv.put("profession", teacher.profession);
            cv.put("education", teacher.education);
            cv.put("subjects", teacher.subjectsJson);
            cv.put("sortname", teacher.sortName);
            cv.put("online_price", teacher.onlinePrice);
            db.insert(table, null, cv);
        }
    }

    /**
     * 插入学生联系人
     */
    private void insertStudent(PrivateChatRecord student) {
        // Seven columns for the student layout, under the same not-null rule as insertTeacher.
        String table = ChatDbSchema.getContactTableName();
        if (table != null && student != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("name", student.name);
            cv.put("cid", student.conversationKey);
            cv.put("pid", student.pid);
            cv.put("photo", student.photo);
            cv.put("school", student.school);
            cv.put("sex", student.sex);
            cv.put("sortname", student.sortName);
            db.insert(table, null, cv);
        }
    }

    /**
     * 插入群
     */
    private void insertGroup(SyncChatRecord group) {
        // Fills all eleven group columns; the record's flag goes into the type column.
        String table = ChatDbSchema.getGroupTableName();
        if (table != null && group != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("name", group.name);
            cv.put("cid", group.conversationKey);
            cv.put("pid", group.pid);
            cv.put("photo", group.photo);
            cv.put("school", group.school);
            cv.put("sortname", group.sortName);
            cv.put("created_at", group.createdAt);
            cv.put("num_of_users", group.memberCount);
            cv.put("max_num_of_users", group.maxMemberCount);
            cv.put("description", group.description);
            cv.put("type", group.flag);
            db.insert(table, null, cv);
        }
    }

    /**
     * 从数据库加载所有的联系人，包括老师、学生和群
     */
    public synchronized HashMap<String, ChatRecord> loadAll() {
        // Reads by column index, so it depends on the column order in ChatDbSchema's create
        // builders. Groups are read first and contacts second into one map keyed by
        // conversationKey, so a contact sharing a group's key replaces that group.
        HashMap<String, ChatRecord> result = new HashMap<String, ChatRecord>();
        String table = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // get group data
        table = ChatDbSchema.getGroupTableName();
        // Both table names need a positive userId; otherwise an empty map comes back without any
        // query.
        if (table == null || ChatDbSchema.getContactTableName() == null) {
            return result;
        }
        // An exception inside a read loop ends that loop early. Rows read before it stay in the
        // result, and the contact table is still read afterwards.
        cursor = db.query(table, null, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Columns 0, 1 and 2 (name, cid and pid in group table order) are passed to the
                // constructor in that order.
                SyncChatRecord r = new SyncChatRecord(cursor.getString(0),
                        cursor.getString(1), cursor.getInt(2));
                r.photo = cursor.getString(3);
                r.school = cursor.getString(4);
                r.sortName = cursor.getString(5);
                r.createdAt = cursor.getLong(6);
                r.memberCount = cursor.getInt(7);
                r.maxMemberCount = cursor.getInt(8);
                r.description = cursor.getString(9);
                r.flag = cursor.getInt(10);
                result.put(r.conversationKey, r);
            }
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = db.query(ChatDbSchema.getContactTableName(), null, null, null, null,
                null, null, null);
        // The contact table must have the layout that matches teacherMode, because indexes 4 to 11
        // exist only in the teacher layout and mean different columns in the student one.
        if (teacherMode) {
            try {
                while (cursor.moveToNext()) {
                    MessageListRecord teacher = new MessageListRecord(
                            cursor.getString(0), cursor.getString(1),
                            cursor.getInt(2));
                    teacher.photo = cursor.getString(3);
                    teacher.goodReview = cursor.getInt(4);
                    teacher.brief = cursor.getString(5);
                    teacher.school = cursor.getString(6);
                    teacher.profession = cursor.getString(7);
                    teacher.education = cursor.getString(8);
                    teacher.subjectsJson = cursor.getString(9);
                    teacher.sortName = cursor.getString(10);
                    teacher.onlinePrice = cursor.getDouble(11);
                    result.put(teacher.conversationKey, teacher);
                }
            } catch (Exception e) {
                if (TupoApplication.debug) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    PrivateChatRecord student = new PrivateChatRecord(
                            cursor.getString(0), cursor.getString(1),
                            cursor.getInt(2));
                    student.photo = cursor.getString(3);
                    student.school = cursor.getString(4);
                    student.sex = cursor.getInt(5);
                    student.sortName = cursor.getString(6);
                    result.put(student.conversationKey, student);
                }
            } catch (Exception e) {
                if (TupoApplication.debug) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * 从数据库加载指定ID的老师联系人
     */
    public synchronized MessageListRecord getTeacherById(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        MessageListRecord teacher = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query(ChatDbSchema.getContactTableName(), null, "cid=?", new String[]{
                    id
            }, null, null, null);
            if (cursor.moveToNext()) {
                teacher = new MessageListRecord(cursor.getString(0),
                        cursor.getString(1), cursor.getInt(2));
                teacher.photo = cursor.getString(3);
                teacher.goodReview = cursor.getInt(4);
                teacher.brief = cursor.getString(5);
                teacher.school = cursor.getString(6);
                teacher.profession = cursor.getString(7);
                teacher.education = cursor.getString(8);
                teacher.subjectsJson = cursor.getString(9);
                teacher.sortName = cursor.getString(10);
                teacher.onlinePrice = cursor.getDouble(11);
            }
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return teacher;
    }
    /**
     * 从数据库加载指定ID的学生联系人
     */
    public synchronized PrivateChatRecord getStudentById(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        PrivateChatRecord student = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query(ChatDbSchema.getContactTableName(), null, "cid=?", new String[]{
                    id
            }, null, null, null);
            if (cursor.moveToNext()) {
                student = new PrivateChatRecord(cursor.getString(0),
                        cursor.getString(1), cursor.getInt(2));
                student.photo = cursor.getString(3);
                student.school = cursor.getString(4);
                student.sex = cursor.getInt(5);
                student.sortName = cursor.getString(6);
            }
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return student;
    }
    /**
     * 从数据库加载指定ID的群
     */
    public synchronized SyncChatRecord getGroupById(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SyncChatRecord group = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query(ChatDbSchema.getGroupTableName(), null, "cid=?",
                    new String[]{
                            id
                    }, null, null, null);
            if (cursor.moveToNext()) {
                group = new SyncChatRecord(cursor.getString(0),
                        cursor.getString(1), cursor.getInt(2));
                group.photo = cursor.getString(3);
                group.school = cursor.getString(4);
                group.sortName = cursor.getString(5);
                group.createdAt = cursor.getLong(6);
                group.memberCount = cursor.getInt(7);
                group.maxMemberCount = cursor.getInt(8);
                group.description = cursor.getString(9);
                group.flag = cursor.getInt(10);
            }
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * 创建联系人表及群聊表
     */
    private boolean createTables() {
        // Both names depend on the same userId check, so either both tables are created or neither
        // is. It returns true, and closes the database, only after both create statements have
        // run.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = ChatDbSchema.getContactTableName();
        if (table != null) {
            db.execSQL(ChatDbSchema.getCreateContactTableSql());
            table = ChatDbSchema.getGroupTableName();
            if (table != null) {
                db.execSQL(ChatDbSchema.getCreateGroupTableSql());
                db.close();
                return true;
            }
        }
        return false;
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name, and a count above zero
     * means the table exists. A null name or any exception gives false.
     */
    public boolean tableExists(String tableName) {
        boolean tableExist = false;
        try {
            if (tableName != null) {
                String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor c = db.rawQuery(sql, new String[]{tableName.trim()});
                if (c.moveToNext() && c.getInt(0) > 0) {
                    tableExist = true;
                }
                c.close();
            }
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
        }
        return tableExist;
    }
}
