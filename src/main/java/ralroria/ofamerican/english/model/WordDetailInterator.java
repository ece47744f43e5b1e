/*
 * Looks up words, topics, favourites and voice recordings in the app's local SQLite database. For
 * word detail content it falls back to a POST request through the app-wide Volley queue when no
 * cached copy exists. Most methods build a DatabaseHelper with empty copy-progress callbacks, run
 * one or two queries, and either pass the result to the caller's LoadCallBackListenerOut or return
 * it directly. Codes, spellings, types and topic names are stored encrypted with AES256Cipher
 * under Contants.KEY_CIPHER, so lookup keys are encrypted before a query and the columns read back
 * are decrypted afterwards. Favourite changes and single recording deletes go through the
 * inherited repo instead of a new helper.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.TopicWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.Helper;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.Session;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interactor over the word, topic_word, topic, favourite_es and record tables. Each query runs on
 * the caller's thread, and only the two detail methods may deliver their result later, from a
 * network response.
 */
public class WordDetailInterator extends Interator {
    /**
     * Used to build helpers, read resources and check the network. Inside WordDetail, a local
     * String named context hides this field in the cached branch and in onResponse, while
     * getParams and getHeaders still see this field.
     */
    private Context context;

    public WordDetailInterator(Context context) {
        super(context);
        this.context  = context;
    }

    /**
     * Fills the word's context, thesaurus, collocation, etymology and verb fields. A row counts as
     * cached only when its context column is not empty, so a word stored with an empty context is
     * fetched again on every call. Without a network a toast is shown and the listener is never
     * called; a Volley error also ends in the empty error listener with no callback.
     */
    public void WordDetail(final Word word, final LoadCallBackListenerOut<Word> listener) {
        final DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });

        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // The id is joined into the SQL as a number, and LIMIT 1 means at most one row comes back,
        // so moveToFirst alone decides whether there is data.
        Cursor cursor = db.rawQuery("SELECT context,thesaurus,collocation,etymology,verb FROM word WHERE id = " + word.getId() + " AND context != '' LIMIT 1",null);
        Boolean hasdata = false;
        if (cursor.moveToFirst()){
            if (cursor.getCount() != 0) {
                hasdata = true;
            }
        }

        if (hasdata){
            // This local String hides the Context field until the end of the block, so the name
            // context cannot be used as a Context inside it.
            String context = cursor.getString(0);
            String thesaurus = cursor.getString(1);
            String collocation = cursor.getString(2);
            String etymology = cursor.getString(3);
            String verb = cursor.getString(4);

            word.setContext(context);
            word.setThesaurus(thesaurus);
            word.setCollocation(collocation);
            word.setEtymology(etymology);
            word.setVerb(verb);

            // In the cached case the listener runs synchronously, before WordDetail returns.
            listener.onSuccess(word);
        }else {
            // Content not cached locally yet: fetch it from the server and store it
            if (NetworkUtils.hasNetWork(context)) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.dictionary-service.example/api/dictionaries/longman-advanced-american-dictionary-3nd/content", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String context = "";
                        String thesaurus = "";
                        String collocation = "";
                        String etymology = "";
                        String verb = "";

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // Boolean.parseBoolean is true only for the text "true" in any letter
                            // case, so any other flag leaves all five fields empty; a missing
                            // "success" key throws JSONException instead, which is caught below.
                            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                                JSONObject objectDatas = jsonObject.getJSONObject("data");
                                context = objectDatas.getString("context");
                                thesaurus = objectDatas.getString("thesaurus");
                                collocation = objectDatas.getString("collocation");
                                etymology = objectDatas.getString("etymology");
                                verb = objectDatas.getString("verb");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        word.setContext(context);
                        word.setThesaurus(thesaurus);
                        word.setCollocation(collocation);
                        word.setEtymology(etymology);
                        word.setVerb(verb);

                        // The listener runs before UpdateContent is called, and it runs even when
                        // every field is empty.
                        listener.onSuccess(word);

                        // The values go to UpdateContent even when they are empty. With an empty
                        // context the cache query in WordDetail still misses, so the next call
                        // asks the server again.
                        dbhelper.UpdateContent("word", word, "1");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Form fields sent in the POST body: the word's plain code, a checksum
                        // signature computed from the Context, and the fixed language "american".
                        Map<String, String> params = new HashMap<>();
                        params.put("code", word.getCode());
                        params.put("sign", Helper.checkSumSignature(context));
                        params.put("lang", "american");
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        // The session token is sent as a Bearer authorization with every detail
                        // request.
                        headers.put("Authorization","Bearer " + Session.getToken(context));
                        return headers;
                    }
                };
                // The request runs asynchronously and onResponse is delivered later by the queue,
                // so in this branch WordDetail returns before the listener fires.
                App.getInstance().addToRequestQueue(stringRequest);
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same cache-then-network flow for the single oxford column. Here a row counts as
     * cached only when its dict column equals 'oxford', whatever the oxford text holds. Unlike
     * WordDetail, the request sends no signature and sets no content-type header.
     */
    public void WordDetailOxford(final Word word, final LoadCallBackListenerOut<Word> listener) {
        final DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });

        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT oxford FROM word WHERE id = " + word.getId() + " AND dict = 'oxford' LIMIT 1",null);
        Boolean hasdata = false;
        if (cursor.moveToFirst()){
            if (cursor.getCount() != 0) {
                hasdata = true;
            }
        }

        if (hasdata){
            word.setOxford(cursor.getString(0));

            listener.onSuccess(word);
        }else {
            if (NetworkUtils.hasNetWork(context)) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Contants.API_WORD_DETAIL_OXFORD, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String oxford = "";

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // Success here means a numeric value of 1 in the "code" field, not a
                            // boolean flag; any other number leaves the text empty.
                            if (Integer.parseInt(jsonObject.getString("code")) == 1) {
                                JSONObject objectDatas = jsonObject.getJSONObject("data");
                                oxford = objectDatas.getString("oxford");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // After a failed status or a parse error, the empty string is still set,
                        // passed to the listener and handed to UpdateContentOxford.
                        word.setOxford(oxford);
                        listener.onSuccess(word);

                        dbhelper.UpdateContentOxford("word", word, "1");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("code", word.getCode());
                        params.put("lang", "american");
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization","Bearer " + Session.getToken(context));
                        return headers;
                    }
                };
                App.getInstance().addToRequestQueue(stringRequest);
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finds a word by its plain code and passes on a Word with id, word, code, type, spelling, ame
     * and status filled, or null when no row matches. In both cases the listener is called before
     * the method returns.
     */
    public void GetWordCode(final String code, LoadCallBackListenerOut<Word> listener) {
        Word word = null;
        // Codes are stored encrypted, so the lookup key is encrypted first
        String encodedCode = code;
        try {
            // If encryption throws, the plain code is used as the key. Trim strips surrounding
            // whitespace, and the trimmed cipher text is what gets compared with the code column.
            encodedCode = AES256Cipher.AES_Encode(code, Contants.KEY_CIPHER);
            encodedCode = encodedCode.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SQLiteDatabase db;
        DatabaseHelper db_helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });
        db = db_helper.getWritableDatabase();

        // The encrypted code is bound as a query argument rather than joined into the SQL string.
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,ame,status,code,type FROM word WHERE code = ? LIMIT 1", new String[]{encodedCode});
        Boolean hasdata = false;
        if (cursor.moveToFirst()){
            if (cursor.getCount() != 0) {
                hasdata = true;
            }
        }

        if (hasdata){
            // id and status are read as strings and parsed to int.
            int id = Integer.parseInt(cursor.getString(0));
            String wordTxt = cursor.getString(1);
            String spelling = cursor.getString(2);
            String ame = cursor.getString(3);
            int statusword = Integer.parseInt(cursor.getString(4));
            String codeTxt  = cursor.getString(5);
            String typeTxt = cursor.getString(6);

            // Decryption stops at the first failure: fields decoded before it hold plain text, and
            // the rest keep their stored cipher text. The word column itself is never decrypted.
            try {
                spelling= AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                codeTxt = AES256Cipher.AES_Decode(codeTxt, Contants.KEY_CIPHER);
                typeTxt = AES256Cipher.AES_Decode(typeTxt, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Positional constructor; the empty strings leave the detail fields blank, and
            // WordDetail and WordDetailOxford can fill them.
            word = new Word(id, wordTxt, codeTxt, typeTxt, "", spelling, "", ame, "", "", "", "", "", "", "", "", "", statusword);

            listener.onSuccess(word);
        }else {
            listener.onSuccess(null);
        }
    }

    /**
     * Works like GetWordCode but looks the word up by its text, compared as stored without
     * encryption. A null wordTxt becomes the literal string "null" through String.valueOf.
     */
    public void GetOneWord(final String wordTxt, LoadCallBackListenerOut<Word> listener) {
        Word word = null;

        SQLiteDatabase db;
        DatabaseHelper db_helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });
        db = db_helper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT id,word,spelling,ame,status,code,type FROM word WHERE word = ? LIMIT 1", new String[]{String.valueOf(wordTxt)});
        Boolean hasdata = false;
        if (cursor.moveToFirst()){
            if (cursor.getCount() != 0) {
                hasdata = true;
            }
        }

        if (hasdata){
            int id = Integer.parseInt(cursor.getString(0));
            String rowWord = cursor.getString(1);
            String spelling = cursor.getString(2);
            String ame = cursor.getString(3);
            int statusword = Integer.parseInt(cursor.getString(4));
            String codeTxt  = cursor.getString(5);
            String typeTxt = cursor.getString(6);

            try {
                spelling= AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                codeTxt = AES256Cipher.AES_Decode(codeTxt, Contants.KEY_CIPHER);
                typeTxt = AES256Cipher.AES_Decode(typeTxt, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the same argument order as GetWordCode, so both lookups produce Word objects of
            // the same shape.
            word = new Word(id, rowWord, codeTxt, typeTxt, "", spelling, "", ame, "", "", "", "", "", "", "", "", "", statusword);

            listener.onSuccess(word);
        }else {
            listener.onSuccess(null);
        }
    }

    /**
     * Finds the first topic a word belongs to: the first topic_word row for the word's id gives
     * topic_id, and a second query loads that topic. If either query finds nothing the listener
     * gets null. For a word linked to several topics, the result is whichever row SQLite returns
     * first, since there is no ORDER BY.
     */
    public void GetOneListWordTopicID(Word word, LoadCallBackListenerOut<Topic> listener) {
        Topic topic = null;

        SQLiteDatabase db;
        DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });
        db = dbhelper.getWritableDatabase();

        Cursor cursor;
        cursor = db.rawQuery("SELECT id,topic_id FROM topic_word WHERE word_id = " + word.getId() + " LIMIT 1",null);

        Boolean hasdata = false;
        if (cursor.moveToFirst()){
            if (cursor.getCount() != 0) {
                hasdata = true;
            }
        }

        if (hasdata){
            Integer id = Integer.parseInt(cursor.getString(0));
            Integer topic_id = Integer.parseInt(cursor.getString(1));

            // topic_id comes from the parsed integer, so it is joined into the SQL as a number.
            Cursor cursor2 = db.rawQuery("SELECT id,name,code FROM topic WHERE id = " + topic_id + " LIMIT 1",null);
            Boolean hasdata2 = false;
            if (cursor2.moveToFirst()){
                if (cursor2.getCount() != 0) {
                    hasdata2 = true;
                }
            }

            if (hasdata2){
                int topicid = Integer.parseInt(cursor2.getString(0));
                String topicname = cursor2.getString(1);
                String topiccode = cursor2.getString(2);

                try {
                    topicname= AES256Cipher.AES_Decode(topicname, Contants.KEY_CIPHER);
                    topiccode = AES256Cipher.AES_Decode(topiccode, Contants.KEY_CIPHER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Status is fixed at 0 because this query does not select a status column, unlike
                // GetOneTopic.
                topic = new Topic(topicid,topicname,topiccode,"",0);
            }
        }
        // Reached on every path, with null when no topic was built.
        listener.onSuccess(topic);
    }

    /**
     * Looks up a topic by its plain code, handling the key the same way as GetWordCode: encrypt,
     * trim, compare. Here the status is read from the row, and null is passed on when no row
     * matches.
     */
    public void GetOneTopic(final String code, LoadCallBackListenerOut<Topic> listener) {
        Topic topic = null;
        // Codes are stored encrypted, so the lookup key is encrypted first
        String encodedCode = code;
        try {
            encodedCode = AES256Cipher.AES_Encode(code, Contants.KEY_CIPHER);
            encodedCode = encodedCode.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SQLiteDatabase db;
        DatabaseHelper db_helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });
        db = db_helper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT id,name,code,status FROM topic WHERE code = ? LIMIT 1", new String[]{encodedCode});
        Boolean hasdata = false;
        if (cursor.moveToFirst()){
            if (cursor.getCount() != 0) {
                hasdata = true;
            }
        }

        if (hasdata){
            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String codetopic = cursor.getString(2);
            int status = Integer.parseInt(cursor.getString(3));

            try {
                name= AES256Cipher.AES_Decode(name, Contants.KEY_CIPHER);
                codetopic = AES256Cipher.AES_Decode(codetopic, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Name and code are decrypted. The empty string fills the Topic field that this query
            // does not load.
            topic = new Topic(id,name,codetopic,"",status);

            listener.onSuccess(topic);
        }else {
            listener.onSuccess(null);
        }
    }

    /**
     * Lists up to limit words of a topic. Each entry gets its word code from the word table
     * through a correlated subquery on word_id.
     */
    public void GetListTopicWord(Topic topic, final int limit, LoadCallBackListenerOut<ArrayList<TopicWord>> listener) {
        ArrayList<TopicWord> listTopicWord = new ArrayList<>();

        SQLiteDatabase db;
        DatabaseHelper db_helper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });
        db = db_helper.getWritableDatabase();

        // A limit of 0 means all words of the topic
        Cursor cursor;
        // A limit of 0 drops the LIMIT clause entirely. In SQLite a negative limit also means no
        // limit, so only positive values shorten the list; for example, a limit of 10 on a topic
        // of 25 words returns 10 entries.
        if (limit != 0)
            cursor = db.rawQuery("SELECT id,word_id,topic_id,word,status, (SELECT code FROM word WHERE id = word_id) AS code FROM topic_word WHERE topic_id = " + topic.getId() + " LIMIT " + limit, null);
        else
            cursor = db.rawQuery("SELECT id,word_id,topic_id,word,status, (SELECT code FROM word WHERE id = word_id) AS code FROM topic_word WHERE topic_id = " + topic.getId(), null);
        // On an empty result moveToFirst leaves the cursor past the last row, so the loop is
        // skipped and an empty list, not null, is delivered.
        cursor.moveToFirst();
        TopicWord topicWord = null;
        while (!cursor.isAfterLast()) {
            int id = Integer.parseInt(cursor.getString(0));
            int word_id = Integer.parseInt(cursor.getString(1));
            int topic_id = Integer.parseInt(cursor.getString(2));
            String word = cursor.getString(3);
            int status = Integer.parseInt(cursor.getString(4));
            String code = cursor.getString(5);

            // Decryption errors are caught for each row, so one bad code does not stop the list;
            // that entry keeps the code value it had when the error happened.
            try {
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The word text is taken from topic_word as stored, without decryption, while code is
            // the decrypted value from the word table.
            topicWord = new TopicWord(id, word_id, topic_id,"",word,code,status);
            listTopicWord.add(topicWord);

            cursor.moveToNext();
        }

        listener.onSuccess(listTopicWord);
    }

    /**
     * Reports whether favourite_es holds any row for this word id; both true and false are
     * delivered through the listener before the method returns. Unlike the other methods here, the
     * helper comes from DatabaseHelper.getInstance.
     */
    public void CheckFavourite(int idword, LoadCallBackListenerOut<Boolean> listener) {
        SQLiteDatabase mDB;

        DatabaseHelper dbhelper = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });

        mDB = dbhelper.getWritableDatabase();

        Cursor cursor = mDB.rawQuery("SELECT id,word_id FROM favourite_es WHERE word_id = " + idword + " LIMIT 1",null);
        Boolean hasdata = false;
        if (cursor.moveToFirst()){
            if (cursor.getCount() != 0) {
                hasdata = true;
            }
        }

        boolean favourite = false;
        if (hasdata){
            favourite = true;
            listener.onSuccess(favourite);
        }else {
            favourite = false;

            listener.onSuccess(favourite);
        }
    }

    /**
     * onOff carries the current state: 1 removes the favourite, 0 adds it, and any other value
     * calls no listener. The Boolean passed on is the state after the change.
     */
    public void SetFavourite(int idword, int onOff, LoadCallBackListenerOut<Boolean> listener) {
        if (onOff == 1) {
            boolean favourite = false;
            long l = repo.deleteFavouriteES(idword);
            // For example, a delete count of 1 gives false (no longer a favourite), while 0 rows
            // removed gives true, so the word is reported as still favourited.
            if(l <= 0) {
                favourite = true;
            }else {
                favourite = false;
            }
            listener.onSuccess(favourite);
        }else if (onOff == 0) {
            boolean favourite = false;
            long l = repo.addFavouriteES(idword);
            // A positive value from addFavouriteES gives true; zero or a negative value gives
            // false.
            if(l > 0) {
                favourite = true;
            }else {
                favourite = false;
            }
            listener.onSuccess(favourite);
        }
    }

    /**
     * Inserts the recording through AddRecord, writes the returned key into the same Record object
     * and returns that object.
     */
    public Record AddGhiAm(Record record) {
        DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });

        // The returned database handle is discarded; the insert goes through the helper's
        // AddRecord method.
        dbhelper.getWritableDatabase();
        // Narrowing cast from long. Whatever zero or negative value AddRecord reports is stored on
        // the record as its id as well.
        int id = (int) dbhelper.AddRecord(record);
        record.setId(id);
        Log.d("T1", "R:" + id);
        return record;
    }

    public int UpdateGhiAm(Record record) {
        DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });
        dbhelper.getWritableDatabase();
        // Returns the count from UpdateRecord cast to int and leaves the Record unchanged.
        return (int) dbhelper.UpdateRecord(record);
    }

    /**
     * For each row with this status, the row is deleted by its id and its audio file is deleted from
     * disk only when that delete returns a positive count. An exception ends the loop, and files
     * of later rows stay on disk.
     */
    public void DeleteGhiAmByStatus(int status) {
        DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void finished() {
            }

            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int i) {
            }
        });

        SQLiteDatabase db;
        db = dbhelper.getWritableDatabase();

        Cursor cursor;
        // status is joined into the SQL as an int, and all rows with that status are selected.
        cursor = db.rawQuery("SELECT id,name,path FROM record WHERE status = " + status,null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name_f = cursor.getString(1);
                String path = cursor.getString(2);

                long i = dbhelper.DeleteRecordById(id);
                if(i > 0) {
                    File file = new File(path);
                    // The existence check skips paths whose file is already gone; the result of
                    // File.delete is not checked.
                    if(file.exists()) {
                        file.delete();
                    }
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one recording through the inherited repo, then deletes the file at record.getPath()
     * only if repo reported a positive count. When no row was removed, the file stays on disk.
     */
    public void  DeleteGhiAmById(Record record) {
        long i = repo.DeleteRecordById(record.getId());
        if(i > 0) {
            File file = new File(record.getPath());
            if(file.exists()) {
                file.delete();
            }
        }
    }

}
