/*
 * Lists vocabulary topics and the words filed under one topic, opening a new DatabaseHelper on
 * each call and decoding encrypted columns with AES256Cipher. GetListAllTopic returns every Topic,
 * and GetListWordTopic takes one of those topics and resolves its word ids through topic_word into
 * Word objects. Both methods call the listener synchronously before returning.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TopicInterator extends Interator {
    private Context context;

    public TopicInterator(Context context) {
        super(context);
        this.context = context;
    }

    public void GetListAllTopic(final LoadCallBackListenerOut<ArrayList<Topic>> listenerBack){
        DatabaseHelper mRepository = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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

        ArrayList<Topic> items = new ArrayList<>();

        String query = "SELECT id,name,code FROM topic";
        Cursor cursor = database.rawQuery(query, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int id = Integer.parseInt(cursor.getString(0));

            String name = cursor.getString(1);
            String code = cursor.getString(2);

            // Decoding is guarded for each row: if name fails, code is not decoded either and both
            // keep their stored values, but the row is still added and the loop goes on.
            try {
                name = AES256Cipher.AES_Decode(name, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The remaining Topic fields are filled with "" and 0.
            Topic topic = new Topic(id, name,code, "", 0);
            items.add(topic);

            cursor.moveToNext();
        }

        cursor.close();
        database.close();

        listenerBack.onSuccess(items);
    }

    public void GetListWordTopic(Topic topic,final LoadCallBackListenerOut<ArrayList<Word>> listenerBack){

        DatabaseHelper mRepository = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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

        ArrayList<Word> items = new ArrayList<>();

        // The LEFT OUTER JOIN keeps topic_word rows that have no matching word; their w columns
        // come back null, Integer.parseInt(null) throws, and the catch below ends the list at that
        // row. The topic id is a number concatenated into the SQL.
        String query = "SELECT w.id,w.word,w.spelling,w.ame,w.type,w.imgs,w.code " +
                "FROM topic_word AS tw " +
                "LEFT OUTER JOIN word AS w ON tw.word_id = w.id " +
                "WHERE topic_id =" + topic.getId();


        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {

                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String ame = cursor.getString(3);
                String words_type = cursor.getString(4);
                String imgs = cursor.getString(5);
                String code = cursor.getString(6);

                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                words_type = AES256Cipher.AES_Decode(words_type, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                imgs = AES256Cipher.AES_Decode(imgs, Contants.KEY_CIPHER);

                // Only id, word, code, type, spelling, ame and imgs come from the row; the other
                // string arguments are empty and the last is 0.
                Word vocwords = new Word(id, word, code, words_type, "", spelling, "", ame, "", "", imgs, "", "", "", "", "", "",0);
                items.add(vocwords);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        listenerBack.onSuccess(items);
    }
}
