/*
 * Reads culture entries from the local SQLite database for search, random listing and the
 * favourite list, and writes given text into an entry. It does not extend Interator, so nothing is
 * opened at construction and each method gets its own database handle. Each row keeps its stored
 * status, and code, type, bre and ame pass through AES256Cipher.AES_Decode with
 * Contants.KEY_CIPHER. Results are delivered synchronously through
 * LoadCallBackListenerOut.onSuccess.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CultureInterator {

    private Context context;
    public CultureInterator(Context context) {
        this.context = context;
    }

    /**
     * "search" matches word with LIKE: word "tea" with type "start" binds "tea%", and any other
     * type binds "%tea%". "top" returns random rows whose bre differs from one fixed encoded
     * value. Both modes are capped at 100 rows.
     */
    public void SearchWord(String word, String mode, String type, LoadCallBackListenerOut<ArrayList<Culture>> listener){

        ArrayList<Culture> cultureArrayList = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }

            @Override
            public void copying(int numCopy) {

            }
        }).getWritableDatabase();

        // The search pattern is bound as an argument instead of being concatenated into the SQL
        Cursor cursor = db.rawQuery(
                mode.equals("search") ?
                    "SELECT id,word,code,type,bre,ame,status FROM culture WHERE word LIKE ?  LIMIT 100"
                        :
                mode.equals("top") ?
                    "SELECT id,word,code,type,bre,ame,status FROM culture WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 100"
                        : "",
                mode.equals("search") ?
                    new String[]{type.equals("start") ? word + "%" : "%" + word + "%"}
                        : null
        );
        // An empty result leaves the cursor after the last row, so the loop is skipped and an
        // empty list is delivered.
        cursor.moveToFirst();
        int id;
        String sWord;
        String bre;
        String ame;
        String code;
        String type_s;
        int status;
        // A failure on any row ends the loop. Entries added before it are kept and still
        // delivered.
        try {
            while (!cursor.isAfterLast()) {

                id = Integer.parseInt(cursor.getString(0));
                sWord = cursor.getString(1);
                code = cursor.getString(2);
                type_s = cursor.getString(3);
                bre = cursor.getString(4);
                ame = cursor.getString(5);
                // status is parsed from text, so a null or non-numeric value throws here and ends
                // the loop through the catch below.
                status = Integer.parseInt(cursor.getString(6));

                // Decoding runs only after all seven columns are read. A decode failure drops this
                // row and every later one.
                bre = AES256Cipher.AES_Decode(bre, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                type_s = AES256Cipher.AES_Decode(type_s, Contants.KEY_CIPHER);

                // Context starts empty; WordDetail in CultureDetailInterator fills it from storage
                // or the API.
                Culture culture = new Culture(id, sWord, code, type_s, bre, ame, "", status);
                cultureArrayList.add(culture);
                // Move to next row
                cursor.moveToNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Both are closed before the listener runs, so the callback gets only the finished list.
        cursor.close();
        db.close();

        listener.onSuccess(cultureArrayList);
    }

    /**
     * Inner-joins culture with favourite_culture on culture_id, so favourites without a matching
     * entry are left out. Results come highest favourite row id first and are decoded as in
     * SearchWord, keeping each row's status.
     */
    public void GetListFavourite(String word, LoadCallBackListenerOut<ArrayList<Culture>> listener) {

        SQLiteDatabase db = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }

            @Override
            public void copying(int numCopy) {

            }
        }).getWritableDatabase();
        ArrayList<Culture> cultureArrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT w.id,w.word,w.code,w.type,w.bre,w.ame,w.status FROM ")
                .append("culture").append(" w JOIN ")
                .append("favourite_culture").append(" f ON w.id = f.culture_id ORDER BY f.id DESC");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        cursor.moveToFirst();

        int id;
        String sWord;
        String bre;
        String ame;
        String code;
        String type_s;
        int status;
        try {
            while (!cursor.isAfterLast()) {

                id = Integer.parseInt(cursor.getString(0));
                sWord = cursor.getString(1);
                code = cursor.getString(2);
                type_s = cursor.getString(3);
                bre = cursor.getString(4);
                ame = cursor.getString(5);
                status = Integer.parseInt(cursor.getString(6));

                bre = AES256Cipher.AES_Decode(bre, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                type_s = AES256Cipher.AES_Decode(type_s, Contants.KEY_CIPHER);

                Culture culture = new Culture(id, sWord, code, type_s, bre, ame, "", status);
                cultureArrayList.add(culture);
                // Move to next row
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        listener.onSuccess(cultureArrayList);
    }

    /**
     * Writes content through UpdateContentCulture with "1" only when a row with this id still has
     * status 0. Otherwise the listener receives null and nothing is written. This is the status
     * WordDetail later checks for 1 before answering locally.
     */
    public void ID(int id, String content, LoadCallBackListenerOut<Culture> listener){

        DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }

            @Override
            public void copying(int numCopy) {

            }
        });
        SQLiteDatabase db = repo.getWritableDatabase();
        String query = "SELECT id FROM " +
                "culture" +
                " WHERE id = " +
                id +
                " AND status = 0" +
                " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        // With LIMIT 1 the count is at most 1, so this is a presence test.
        if (cursor.moveToFirst() && cursor.getCount() != 0) {

            Culture culture = new Culture();
            culture.setId(id);
            culture.setContext(content);
            repo.UpdateContentCulture("culture",culture,"1");

            repo.close();
            db.close();
            cursor.close();

            listener.onSuccess(culture);
        }
        else{

            listener.onSuccess(null);
            repo.close();
            db.close();
            cursor.close();

        }
    }
}
