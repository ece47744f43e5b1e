/*
 * Reads thesaurus and vocabulary-topic data from the local SQLite database for list and search
 * screens, decoding encrypted columns with AES256Cipher and Contants.KEY_CIPHER before building
 * entity objects. Each method opens a database through DatabaseHelper, queries it, and calls
 * LoadCallBackListenerOut.onSuccess before returning. The ID method is the only writer: it stores
 * context text for a thesaurus_word row whose status is still 0. The class does not extend
 * Interator, so it holds its own Context.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.ThesaurusWord;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ThesaurusInterator {

   private Context context;

    public ThesaurusInterator(Context context) {

        this.context = context;
    }


    /**
     * Reads every vocabulary_topic row into a VocabularyTopic, with word and ame decoded.
     */
    public void SearchWord(String query,final LoadCallBackListenerOut<ArrayList<VocabularyTopic>> listenerBack) {


        ArrayList<VocabularyTopic> items = new ArrayList<>();

        DatabaseHelper mRepository = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = mRepository.getWritableDatabase();

        String sql = "SELECT id,word,ame FROM vocabulary_topic";
        Cursor cursor = database.rawQuery(sql, null);

        boolean status = cursor.moveToFirst();

        try {
            // The loop runs while moveToFirst or moveToNext reports a row; on an empty table the
            // getCount() check stops it at once and an empty list is returned.
            while (status && cursor.getCount() != 0) {

                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String ame = cursor.getString(2);


                word = AES256Cipher.AES_Decode(word, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);

                VocabularyTopic topic = new VocabularyTopic(id, word, ame);
                items.add(topic);

                status = cursor.moveToNext();
            }
        }catch (Exception e){
            // A decode or id-parse failure ends the loop, and the rows already added are still
            // returned.
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        listenerBack.onSuccess(items);
    }


    public void GetListFavourite(String query, final LoadCallBackListenerOut<ArrayList<Thesaurus>> listenerBack) {

        SQLiteDatabase database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        }).getWritableDatabase();



        ArrayList<Thesaurus> list = new ArrayList<>();

        // Returns only thesaurus entries that have a favourite_thesaurus row, ordered by
        // descending favourite id; the table names are fixed literals.
        String sql = "SELECT w.id,w.word,w.type,w.spelling,w.ame FROM " + "thesaurus" + " w JOIN " + "favourite_thesaurus" + " f ON w.id = f.thesaurus_id ORDER BY f.id DESC";
        Cursor cursor = database.rawQuery(sql, null);

        boolean status = cursor.moveToFirst();

        try {
            while (status && cursor.getCount() != 0) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String type = cursor.getString(2);
                String spelling = cursor.getString(3);
                String ame = cursor.getString(4);

                // The word column is used as stored, while type, spelling and ame are decoded;
                // code and context are left empty and status is 0.
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);


                Thesaurus thesaurus = new Thesaurus(id, word,"", type, spelling, ame, "", 0);
                list.add(thesaurus);
                status = cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        listenerBack.onSuccess(list);

    }


    /**
     * stores the given context for the thesaurus word with this ID if it is not loaded yet
     **/

    public void ID(final int ID, final String context, final LoadCallBackListenerOut<ThesaurusWord> listener) {
        DatabaseHelper mRepository = new DatabaseHelper(this.context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = mRepository.getWritableDatabase();
        // Only a row with this id whose status is still 0 qualifies; for any other status, or an
        // unknown id, the listener gets null and nothing is written.
        String query = "SELECT id FROM thesaurus_word WHERE id = " + ID + " AND status = 0 LIMIT 1";
        Cursor cursor = database.rawQuery(query, null);
        boolean status = cursor.moveToFirst();
        if (status == true && cursor.getCount() != 0) {
            // The returned ThesaurusWord carries only the id and the given context; the row is
            // updated with that context and the value "1" before the listener is called.
            ThesaurusWord word = new ThesaurusWord();
            word.setId(ID);
            word.setContext(context);
            mRepository.UpdateContentThesaurusWord("thesaurus_word", ID, context, "1");
            mRepository.close();
            database.close();
            cursor.close();
            listener.onSuccess(word);
        } else {
            listener.onSuccess(null);
            mRepository.close();
            database.close();
            cursor.close();
        }

    }

    public void SearchWord2(String query, String mode, String type, final LoadCallBackListenerOut<ArrayList<Thesaurus>> listenerBack) {


        ArrayList<Thesaurus> items = new ArrayList<>();

        DatabaseHelper mRepository = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = mRepository.getWritableDatabase();

        String sql = "";
        String[] args = null;

        // mode "search" filters the word column with LIKE: type "start" gives a prefix match and
        // any other type a substring match. For example, query "hap" with "start" binds "hap%" and
        // matches "happy"; otherwise it binds "%hap%" and also matches "unhappy". mode "top" takes
        // 30 random rows instead.
        if (mode.equals("search")) {
            if (type.equals("start")) {
                // The query is a bound argument, but any % or _ in it still acts as a LIKE
                // wildcard; by default SQLite's LIKE ignores case for ASCII letters.
                sql = "SELECT id,word,code,type,spelling,ame,status FROM thesaurus WHERE word LIKE ?  LIMIT 30";
                args = new String[]{query + "%"};
            } else {
                sql = "SELECT id,word,code,type,spelling,ame,status FROM thesaurus WHERE word LIKE ?  LIMIT 30";
                args = new String[]{"%" + query + "%"};

            }

        } else {
            if (mode.equals("top")) {
                // This query takes no arguments, so args stays null for rawQuery.
                sql = "SELECT id,word,code,type,spelling,ame,status FROM thesaurus ORDER BY RANDOM() LIMIT 30";


            }

        }
        Cursor cursor = database.rawQuery(sql, args);

        boolean status = cursor.moveToFirst();

        try {
            while (status && cursor.getCount() != 0) {

                // Unlike GetListFavourite, this also decodes the code column and reads status, so
                // each result carries both.
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String words_type = cursor.getString(3);
                String spelling = cursor.getString(4);
                String ame = cursor.getString(5);
                int status_word = Integer.parseInt(cursor.getString(6));

                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                words_type = AES256Cipher.AES_Decode(words_type, Contants.KEY_CIPHER);
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);

                Thesaurus thesaurus = new Thesaurus(id, word, code, words_type, spelling, ame, "", status_word);
                items.add(thesaurus);

                status = cursor.moveToNext();
            }
        }catch (Exception e){
            // As in the other loops, a failure stops reading and the rows collected so far are
            // returned, at most 30.
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        listenerBack.onSuccess(items);
    }
}
