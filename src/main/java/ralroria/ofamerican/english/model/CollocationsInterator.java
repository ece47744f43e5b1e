/*
 * Reads collocation entries from the local SQLite database and hands them to a
 * LoadCallBackListenerOut as a search or random list, the favourite list or the recent list. Every
 * list query maps rows the same way: code, type, bre and ame are passed through
 * AES256Cipher.AES_Decode with Contants.KEY_CIPHER, and each Collocations gets an empty context
 * and status 0. SaveRecentSearchWord adds to the table that GetListHistory reads. ID writes given
 * content into a row whose status is still 0. Results are delivered synchronously through
 * onSuccess before the method returns.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Extends Interator, so a helper and a writable database are opened at construction, yet every
 * method below gets its own helper and handle per call.
 */
public class CollocationsInterator extends Interator {

    /**
     * Holds the same Context the constructor passes to Interator; inside this class it hides the
     * inherited public context field.
     */
    private Context context;
    public CollocationsInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Mode "search" matches word with LIKE, as a prefix when type is "start" and as a substring
     * otherwise. Mode "top" returns random rows whose stored bre differs from one fixed encoded
     * value. For word "make", type "start" binds "make%", and any other type binds "%make%". Both
     * modes return at most 100 rows.
     */
    public void SearchWord(String word, String mode, String type, LoadCallBackListenerOut<ArrayList<Collocations>> listener){

        ArrayList<Collocations> collocationsArrayList = new ArrayList<>();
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
                                "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ?  LIMIT 100"
                                :
                                mode.equals("top") ?
                "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 100"
                                : "",
                mode.equals("search") ?
                        new String[]{type.equals("start") ? word + "%" : "%" + word + "%"}
                        : null
        );
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is delivered.
        cursor.moveToFirst();
        int id;
        String sWord;
        String code;
        String type_s;
        String bre;
        String ame;

        // An exception while reading or decoding a row ends the loop. Rows added before it stay in
        // the list and are still delivered below.
        try {
            while (!cursor.isAfterLast()) {

                // The id is read as text and parsed to int, the word column is used as stored, and
                // the next four columns go through AES_Decode.
                id = Integer.parseInt(cursor.getString(0));
                sWord = cursor.getString(1);
                code = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                type_s = AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER);
                bre = AES256Cipher.AES_Decode(cursor.getString(4), Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);

                // The selected status column is not read here; each entry is built with an empty
                // context and status 0 whatever the row holds.
                Collocations collocations = new Collocations(id, sWord, code, type_s, bre, ame, "", 0);
                collocationsArrayList.add(collocations);
                // Move to next row
                cursor.moveToNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Cursor and database are both closed before the listener runs, so the callback works only
        // with the list already built.
        cursor.close();
        db.close();

        listener.onSuccess(collocationsArrayList);
    }

    /**
     * Stores the id through addRecenCollocations on the shared helper; GetListHistory later joins
     * on those rows.
     */
    public void SaveRecentSearchWord(String word, int id) {

        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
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
        repo.addRecenCollocations(id);
    }

    /**
     * Inner-joins collocations with favourite_collocations on collocations_id, so a favourite
     * without a matching entry is left out. Rows come highest favourite row id first and are
     * decoded as in SearchWord.
     */
    public void GetListFavourite(String word, LoadCallBackListenerOut<ArrayList<Collocations>> listener) {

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
        ArrayList<Collocations> collocationsArrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT w.id,w.word,w.code,w.type,w.bre,w.ame,w.status FROM ")
                .append("collocations").append(" w JOIN ")
                .append("favourite_collocations").append(" f ON w.id = f.collocations_id ORDER BY f.id DESC");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {

                // Same mapping as SearchWord: parsed id, word as stored, four decoded columns.
                int id = Integer.parseInt(cursor.getString(0));
                String word1 = cursor.getString(1);
                String code = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                String type = AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER);
                String bre = AES256Cipher.AES_Decode(cursor.getString(4), Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);

                Collocations collocations = new Collocations(id, word1, code, type, bre, ame, "", 0);
                collocationsArrayList.add(collocations);
                // Move to next row
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        listener.onSuccess(collocationsArrayList);
    }

    /**
     * Works like GetListFavourite, but joins recent_collocations, the table SaveRecentSearchWord
     * adds to, again highest row id first.
     */
    public void GetListHistory(String word, LoadCallBackListenerOut<ArrayList<Collocations>> listener) {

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
        ArrayList<Collocations> collocationsArrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT w.id,w.word,w.code,w.type,w.bre,w.ame,w.status FROM ")
                .append("collocations").append(" w JOIN ")
                .append("recent_collocations").append(" f ON w.id = f.collocations_id ORDER BY f.id DESC");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {

                int id = Integer.parseInt(cursor.getString(0));
                String word1 = cursor.getString(1);
                String code = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                String type = AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER);
                String bre = AES256Cipher.AES_Decode(cursor.getString(4), Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);

                Collocations collocations = new Collocations(id, word1, code, type, bre, ame, "", 0);
                collocationsArrayList.add(collocations);
                // Move to next row
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        listener.onSuccess(collocationsArrayList);
    }

    /**
     * Gives UpdateContentCollocations the id, the content and "1" only when a row with that id
     * still has status 0. Otherwise the listener receives null and nothing is written. For id 42
     * the check is SELECT id FROM collocations WHERE id = 42 AND status = 0 LIMIT 1.
     */
    public void ID(int id, String content, LoadCallBackListenerOut<Collocations> listener){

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
                "collocations" +
                " WHERE id = " +
                id +
                " AND status = 0" +
                " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        // With LIMIT 1 the count is at most 1, so this only tests whether such a row exists.
        if (cursor.moveToFirst() && cursor.getCount() != 0) {

            // Only id and context are set. The same object is both written by the update and
            // passed to the listener.
            Collocations collocations = new Collocations();
            collocations.setId(id);
            collocations.setContext(content);
            repo.UpdateContentCollocations("collocations",collocations,"1");

            // In this branch everything is closed before the callback. The else branch below calls
            // the listener first and closes afterwards.
            repo.close();
            db.close();
            cursor.close();

            listener.onSuccess(collocations);
        }
        else{

            listener.onSuccess(null);
            repo.close();
            db.close();
            cursor.close();

        }
    }
}
