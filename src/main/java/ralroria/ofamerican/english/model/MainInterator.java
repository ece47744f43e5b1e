/*
 * Looks up data for the main screen. CheckVersion sends an authenticated GET with the app version
 * and a checksum signature, then passes the raw response body to the listener. SearchWord and
 * SearchWordTab read the local word table through the DatabaseHelper singleton. They decode the
 * encrypted columns with Contants.KEY_CIPHER, build Word objects, close their cursors and the
 * database, and call onSuccess on the calling thread. Both searches read typeKey the same way:
 * "start" gives a prefix match (key + "%"), and any other value gives a substring match ("%" + key
 * + "%").
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.Helper;
import ralroria.ofamerican.english.utils.Session;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the main-screen lookups: a version check over HTTPS and word searches against the local
 * SQLite word table. Each result goes to the caller's listener.
 */
public class MainInterator {
    /**
     * Used for the database helper, the request signature and the session token.
     */
    private Context context;

    public MainInterator(Context context) {
        this.context = context;
    }

    /**
     * Returns at once after queueing; the listener's onSuccess runs later, when Volley delivers
     * the response body unparsed.
     */
    public void CheckVersion(String version, LoadCallBackListenerOut<String> listenerOut){
        String url = "https://api.dictionary.example/api/dictionaries/longman-advanced-american-dictionary-3nd/version?os_version=android&app_version="+version+"&sign="+ Helper.checkSumSignature(context);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listenerOut.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            // Volley calls this when it sends the request, so the bearer token is read from
            // Session at send time, not when CheckVersion is called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Session.getToken(context));
                return headers;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * With type "search", matches the word column against key, as a prefix or substring depending
     * on typeKey, and returns up to 50 rows. With type "top", ignores key and typeKey and returns
     * 30 random rows whose imgs column differs from one fixed encoded value.
     */
    public void SearchWord(String key, String type, String typeKey, LoadCallBackListenerOut<ArrayList<Word>> listenerOut){
        ArrayList<Word> listData = new ArrayList<>();
        // Progress callbacks are left empty, so any database copy the helper reports is not shown
        // to the user here.
        DatabaseHelper database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = database.getWritableDatabase();
        String query = "";
        String[] args = null;

        if (type.equals("search")){
            if(typeKey.equals("start")){
                query = "SELECT id,word,spelling,ame,status,code,type FROM word WHERE word LIKE ? LIMIT 50";
                // Example: key "app" becomes "app%", which matches "apple" but not "happy".
                args = new String[]{key + "%"};
            }else {
                query = "SELECT id,word,spelling,ame,status,code,type FROM word WHERE word LIKE ? LIMIT 50";
                // Example: key "app" becomes "%app%", which matches both "apple" and "happy".
                args = new String[]{"%" + key + "%"};
            }
        }else if(type.equals("top")){
            // ORDER BY RANDOM() makes each call return a different sample of up to 30 rows.
            query = "SELECT id,word,spelling,ame,status,code,type FROM word WHERE imgs != 'LG9XaIOBL32zG9QraPBjIw==' ORDER BY RANDOM() LIMIT 30";
        }

        Cursor curd = db.rawQuery(query, args);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is reported.
        curd.moveToFirst();
        try{
            while (!curd.isAfterLast()){
                // Numeric columns are read as strings and parsed. A value that fails to parse
                // throws inside the try, ends the loop, and keeps the rows already added.
                int id = Integer.parseInt(curd.getString(0));
                String word     = curd.getString(1);
                String encodedSpelling = curd.getString(2);
                String encodedAme = curd.getString(3);
                int status = Integer.parseInt(curd.getString(4));
                String encodedCode = curd.getString(5);
                String encodedType = curd.getString(6);

                // Only the word column is stored in plain text, which lets LIKE match it.
                // Spelling, ame, code and type are decoded here with the shared key.
                String spelling = AES256Cipher.AES_Decode(encodedSpelling, Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(encodedAme, Contants.KEY_CIPHER);
                String code = AES256Cipher.AES_Decode(encodedCode, Contants.KEY_CIPHER);
                String typeK = AES256Cipher.AES_Decode(encodedType, Contants.KEY_CIPHER);

                // Only the seven values read from the row are passed; every other text argument is
                // an empty string.
                Word w = new Word(id, word, code, typeK, "", spelling, "", ame,"", "", "","","","","","","", status);

                listData.add(w);

                curd.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs after the catch, so the cursor and database are closed even when the loop stopped
        // early.
        curd.close();
        db.close();

        listenerOut.onSuccess(listData);
    }

    /**
     * Runs two queries with the same LIKE pattern. The first loads up to 250 matching words,
     * including the bre column. The second lists the distinct type values among the matches. The
     * listener receives the types list first and the words list second.
     */
    public void SearchWordTab(String key, String typeKey, LoadCallBackListener2P<ArrayList<Word>,ArrayList<Word>> listenerOut){
        ArrayList<Word> listWords = new ArrayList<>();
        ArrayList<Word> listTypes = new ArrayList<>();

        DatabaseHelper database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = database.getWritableDatabase();
        String query = "";
        // This one array is passed to both queries, so the word list and the type list always use
        // the same pattern.
        String[] args;

        if(typeKey.equals("start")){
            query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 250";
            args = new String[]{key + "%"};
        }else {
            query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 250";
            args = new String[]{"%" + key + "%"};
        }

        Cursor curd = db.rawQuery(query, args);
        curd.moveToFirst();
        try{
            while (!curd.isAfterLast()){
                int id = Integer.parseInt(curd.getString(0));
                String word     = curd.getString(1);
                String spelling = curd.getString(2);
                String bre = curd.getString(3);
                String ame = curd.getString(4);
                int status = Integer.parseInt(curd.getString(5));
                String encodedCode = curd.getString(6);
                String encodedType = curd.getString(7);

                // Unlike SearchWord, this also decodes bre, so the returned Words carry both
                // pronunciations.
                String spelling1 = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                String bre1 = AES256Cipher.AES_Decode(bre, Contants.KEY_CIPHER);
                String ame1 = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                String code = AES256Cipher.AES_Decode(encodedCode, Contants.KEY_CIPHER);
                String wordType = AES256Cipher.AES_Decode(encodedType, Contants.KEY_CIPHER);

                Word w = new Word(id, word, code, wordType, "", spelling1, bre1, ame1,"", "", "","","","","","","", status);

                listWords.add(w);

                curd.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String query2 = "";
        if(typeKey.equals("start")){
            // Grouping and sorting act on the stored encoded type, so the DESC order follows the
            // encoded text rather than the decoded names. The id is taken from one row of each
            // group.
            query2 = "SELECT id,type FROM word WHERE word LIKE ? GROUP BY type ORDER BY type DESC";
        }else {
            query2 = "SELECT id,type FROM word WHERE word LIKE ? GROUP BY type ORDER BY type DESC";
        }

        Cursor curd2 = db.rawQuery(query2, args);
        curd2.moveToFirst();

        // Placed first, so index 0 of the types list is always the catch-all "All matches" entry,
        // even when no type rows are found.
        Word ma = new Word();
        ma.setWord("All matches");
        ma.setType("All matches");
        listTypes.add(ma);

        try{
            while (!curd2.isAfterLast()){
                int id2 = Integer.parseInt(curd2.getString(0));
                String encodedType2 = curd2.getString(1);
                String wordType2 = AES256Cipher.AES_Decode(encodedType2, Contants.KEY_CIPHER);
                // Decoded types that are empty strings produce no entry.
                if(!wordType2.equals("" ) && wordType2 != null){
                    Word w2 = new Word();
                    w2.setId(id2);
                    w2.setType(wordType2);
                    listTypes.add(w2);
                }

                curd2.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both cursors are closed before the shared database they read from.
        curd.close();
        curd2.close();
        db.close();

        listenerOut.onSuccess(listTypes, listWords);
    }
}
