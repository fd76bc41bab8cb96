/*
 * Keeps in-progress answers in a local SQLite table, one row per question keyed by keyId, until
 * the paper is handed in. saveAnswer inserts or replaces a row. The query methods return open
 * cursors over one paper or one key, and the delete methods clear rows by key, by paper or all at
 * once. Cursors are returned unclosed, so each caller must close them.
 */
package com.renvavel.questionbank.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvavel.questionbank.bean.DBAnswerBean;

/**
 * 本地保存的答题：每题一行，keyId（试卷id+题目id）唯一，交卷前暂存
 */
public class AnswerDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "answer.db";
    private static final String TABLE = "answer";

    public AnswerDbHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version keeps the old table
        // unchanged.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyId TEXT UNIQUE, "
                + "examId TEXT, qid TEXT, queId TEXT, answerStr TEXT, type TEXT, imgUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存答案，同一 keyId 的旧答案被替换
     */
    public void saveAnswer(DBAnswerBean bean) {
        ContentValues values = new ContentValues();
        values.put("keyId", bean.getKeyId());
        values.put("examId", bean.getExamId());
        values.put("qid", bean.getQid());
        values.put("queId", bean.getQueId());
        values.put("answerStr", bean.getAnswerStr());
        values.put("type", bean.getType());
        values.put("imgUrl", bean.getImgUrl());
        // REPLACE deletes the old row with the same keyId and inserts a new one, so the row gets a
        // new _id and moves to the end of queryAnswersByExam's order; re-answering the first
        // question puts it last.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteByKeyId(String keyId) {
        getWritableDatabase().delete(TABLE, "keyId = ?", new String[]{keyId});
    }

    /**
     * 列 0：答案 JSON
     */
    public Cursor queryByKeyId(String keyId) {
        return getReadableDatabase().query(TABLE, new String[]{"answerStr"}, "keyId = ?",
                new String[]{keyId}, null, null, null);
    }

    /**
     * 列 0：答案 JSON，列 1：题目 id
     */
    public Cursor queryAnswersByExam(String examId) {
        // Ordered by _id, which means by the time each answer was last saved.
        return getReadableDatabase().query(TABLE, new String[]{"answerStr", "queId"}, "examId = ?",
                new String[]{examId}, null, null, "_id");
    }

    /**
     * 列 0：题号（从 1 开始）
     */
    public Cursor queryQidsByExam(String examId) {
        // No ordering is given, so the qids come back in whatever order SQLite returns them.
        return getReadableDatabase().query(TABLE, new String[]{"qid"}, "examId = ?",
                new String[]{examId}, null, null, null);
    }

    public void deleteByExamId(String examId) {
        getWritableDatabase().delete(TABLE, "examId = ?", new String[]{examId});
    }

    public void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
