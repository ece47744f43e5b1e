/*
 * Loads word lists from the local SQLite database and fetches a home page fragment from a web
 * service, passing each result to a LoadCallBackListenerOut. The list readers open a database
 * through DatabaseHelper and run one query. They turn each row into an entity, decoding the
 * encrypted columns with AES256Cipher and Contants.KEY_CIPHER where there are any, close the
 * cursor and database, and then call onSuccess before returning. SaveRecentSearchWord,
 * GetListRecent and the delete calls choose between paired tables or repository methods by testing
 * whether dictionary equals "american", so a null dictionary throws there. The network call is
 * queued on the Volley queue from App and answers later through its listeners.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.NetworkUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WordInterator extends Interator {

    /**
     * Used for database access, string resources and the session token; the same context is also
     * handed to Interator.
     */
    private Context context;
    public WordInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Lists every word that has a row in favourite_es, highest favourite id first. Only id, word,
     * code, type, spelling, ame and status are filled in.
     */
    public void GetListFavourite(String dictionary, final LoadCallBackListenerOut<ArrayList<Word>> listener) {
        // DatabaseHelper takes a listener for database copy progress; these callbacks do nothing,
        // so no progress is reported from here.
        DatabaseHelper.DatabaseHelperListener listenerwr = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        };
        SQLiteDatabase db = DatabaseHelper.getInstance(context, listenerwr).getWritableDatabase();
        ArrayList<Word> data = new ArrayList<>();
        String tb_data = "word";
        String tb_fav = "favourite_es";
        String query = "SELECT w.id,word,spelling,ame,status,code,type " +
                " FROM " + tb_data + " w JOIN " + tb_fav + " f ON w.id = f.word_id " +
                " ORDER BY f.id DESC";
        // No arguments are bound; the table names are fixed strings.
        Cursor cursor = db.rawQuery(query, null);
        // On an empty result the cursor counts as after the last row, so the loop body never runs
        // and the listener gets an empty list.
        cursor.moveToFirst();
        // The try wraps the whole loop, so an exception on one row ends reading, and the rows
        // already added are still delivered.
        try {
            while (cursor.isAfterLast() == false) {
                // id and status are read as text and parsed; a null or non-numeric value throws
                // NumberFormatException and stops the loop.
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String encodedSpelling = cursor.getString(2);
                String encodedAme = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String encodedCode = cursor.getString(5);
                String encodedType = cursor.getString(6);
                // The word column is stored readable, while spelling, ame, code and type are
                // AES-encoded and decoded with the key from Contants.
                String spelling = AES256Cipher.AES_Decode(encodedSpelling, Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(encodedAme, Contants.KEY_CIPHER);
                String code = AES256Cipher.AES_Decode(encodedCode, Contants.KEY_CIPHER);
                String type = AES256Cipher.AES_Decode(encodedType, Contants.KEY_CIPHER);
                // Constructor slots the query does not supply get empty strings, not null.
                data.add(new Word(id, word, code, type, "", spelling, "", ame, "", "", "", "", "", "", "", "", "", status));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleanup comes after the catch, so it runs on both the normal and the failed path, and
        // always before the listener is called.
        cursor.close();
        db.close();
        listener.onSuccess(data); //return back listener
    }

    /**
     * Posts to the home endpoint and passes the content string to listener.onSuccess. A reply
     * without a true success flag, or one that fails to parse, yields an empty string.
     */
    public void GetHomeServer(final LoadCallBackListenerOut<String> listener) {
        // The network check comes first, so nothing is queued while offline.
        if (NetworkUtils.hasNetWork(context)) {
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://v2.api.example/api/dictionaries/longman-advanced-american-dictionary-3nd/home",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            boolean success = false;
                            String data = "";
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // success is read as a string and then parsed, so a JSON true or
                                // "true" gives true and any other value, such as "1", gives false.
                                // A missing key throws JSONException and leaves data empty.
                                success = Boolean.parseBoolean(jsonObject.getString("success"));
                                if (success) {
                                    // Example: {"success":true,"data":{"content":"<p>hi</p>"}}
                                    // delivers "<p>hi</p>". A missing data object or content key
                                    // lands in the catch and delivers "".
                                    data = jsonObject.getJSONObject("data").getString("content");
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            listener.onSuccess(data);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request gives empty content, as an unsuccessful reply does.
                            listener.onSuccess("");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // The request carries no form fields.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from Session whenever Volley builds the request
                    // headers.
                    headers.put("Authorization", "Bearer " + Session.getToken(context));
                    return headers;
                }
            };
            // The listeners run when the queue delivers the reply, not inside this call.
            App.getInstance().addToRequestQueue(postRequest);
        } else {
            // The message joins fixed text with the localized R.string.no_network inside a p
            // element with class network.
            listener.onErrorNoNetwork("<p class=\"network\">Word of the day not load content because  </br>"
                    + context.getResources().getString(R.string.no_network) + "</p>");
        }
    }

    /**
     * Same row handling as GetListFavourite, but joined on recent_es, so words come back highest
     * recent id first.
     */
    public void GetListHistory(String dictionary, final LoadCallBackListenerOut<ArrayList<Word>> listener) {
        DatabaseHelper.DatabaseHelperListener listenerwr = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        };
        SQLiteDatabase db = DatabaseHelper.getInstance(context, listenerwr).getWritableDatabase();
        ArrayList<Word> data = new ArrayList<>();
        String tb_data = "word";
        String tb_recent = "recent_es";
        String query = "SELECT w.id,word,spelling,ame,status,code,type" +
                " FROM " + tb_data + " w JOIN " + tb_recent + " f ON w.id = f.word_id " +
                " ORDER BY f.id DESC";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String encodedSpelling = cursor.getString(2);
                String encodedAme = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String encodedCode = cursor.getString(5);
                String encodedType = cursor.getString(6);
                String spelling = AES256Cipher.AES_Decode(encodedSpelling, Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(encodedAme, Contants.KEY_CIPHER);
                String code = AES256Cipher.AES_Decode(encodedCode, Contants.KEY_CIPHER);
                String type = AES256Cipher.AES_Decode(encodedType, Contants.KEY_CIPHER);
                data.add(new Word(id, word, code, type, "", spelling, "", ame, "", "", "", "", "", "", "", "", "", status));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(data); //return back listener
    }

    /**
     * Lists the words linked to the topic through topic_word, in ascending word id. topic.getId()
     * is concatenated into the SQL, so a null topic throws before the query runs.
     */
    public void GetListWordTopic(Topic topic, final LoadCallBackListenerOut<ArrayList<Word>> listener) {
        DatabaseHelper.DatabaseHelperListener listenerwr = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        };
        SQLiteDatabase db = DatabaseHelper.getInstance(context, listenerwr).getWritableDatabase();
        ArrayList<Word> data = new ArrayList<>();
        String query = "SELECT w.id,w.word,w.spelling,w.ame,w.status,w.code,w.type FROM " +
                "topic_word" + " tw JOIN " + "word" +
                " w ON tw.word_id = w.id WHERE tw.topic_id = " + topic.getId() + " ORDER BY w.id ASC";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String encodedSpelling = cursor.getString(2);
                String encodedAme = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String encodedCode = cursor.getString(5);
                String encodedType = cursor.getString(6);
                String spelling = AES256Cipher.AES_Decode(encodedSpelling, Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(encodedAme, Contants.KEY_CIPHER);
                String code = AES256Cipher.AES_Decode(encodedCode, Contants.KEY_CIPHER);
                String type = AES256Cipher.AES_Decode(encodedType, Contants.KEY_CIPHER);
                data.add(new Word(id, word, code, type, "", spelling, "", ame, "", "", "", "", "", "", "", "", "", status));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(data); //return back listener
    }

    public void SaveHistorySearchWord(int wordID, final LoadCallBackListenerOut<Boolean> listener) {
        repo.addHistory(wordID);
    }

    /**
     * "american" goes to helper.addRecentES, and any other value, including an unknown name, goes
     * to addRecentSE.
     */
    public void SaveRecentSearchWord(String dictionary, int wordID) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        });
        if (dictionary.equals("american")) {
            helper.addRecentES(wordID);
        } else helper.addRecentSE(wordID);
    }

    /**
     * Reads the english table with recent_es for "american" and the thai table with recent_se
     * otherwise, highest recent id first. It fills spelling, sound and entry fields instead of
     * code and type.
     */
    public void GetListRecent(String dictionary, final LoadCallBackListenerOut<ArrayList<Word>> listener) {
        ArrayList<Word> data = new ArrayList<>();
        DatabaseHelper.DatabaseHelperListener listenerwr = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        };
        SQLiteDatabase db = DatabaseHelper.getInstance(context, listenerwr).getWritableDatabase();
        String tb_data, tb_recent;
        // Any dictionary other than "american", in any letter case, selects the thai tables.
        if (dictionary.equals("american")) {
            tb_data = "english";
            tb_recent = "recent_es";
        } else {
            tb_data = "thai";
            tb_recent = "recent_se";
        }
        String query = "SELECT w.id,w.word,w.cna,w.mps,w.destination,w.synonym,w.more,w.status" +
                " FROM " + tb_data + " w JOIN " + tb_recent + " r ON w.id = r.word_id" +
                " ORDER BY r.id DESC";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                int id = Integer.parseInt(cursor.getString(0));
                String wordstring = cursor.getString(1);
                String cna = cursor.getString(2);
                String mps = cursor.getString(3);
                String destination = cursor.getString(4);
                String synonym = cursor.getString(5);
                String more = cursor.getString(6);
                int status = Integer.parseInt(cursor.getString(7));
                // Only cna, mps and destination are decoded; synonym is passed on exactly as
                // stored.
                String cnaw = AES256Cipher.AES_Decode(cna, Contants.KEY_CIPHER);
                String mpsw = AES256Cipher.AES_Decode(mps, Contants.KEY_CIPHER);
                String destinationw = AES256Cipher.AES_Decode(destination, Contants.KEY_CIPHER);
                // cna is the spelling, mps the sound file, destination the entry text and synonym the
                // thesaurus text.
                data.add(new Word(id, wordstring, "", "", "", cnaw, "", mpsw, "", "", "", destinationw, synonym, "", "", "", "", status));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(data); //return back listener
    }

    /**
     * Uses the repository's ES method for "american" and the SE method for any other value.
     */
    public void DeleteAllFavorites(String dictionary) {
        if (dictionary.equals("american")) {
            repo.DeleteAllFavoritesES();
        } else repo.DeleteAllFavoritesSE();

    }

    /**
     * Same dispatch as DeleteAllFavorites: ES for "american", SE for everything else.
     */
    public void DeleteAllHistory(String dictionary) {
        if (dictionary.equals("american")) {
            repo.DeleteAllHistoryES();
        } else repo.DeleteAllHistorySE();
    }

    /**
     * Returns the repository's list as it is.
     */
    public ArrayList<Word> ListWordNoStatus() {
        return repo.ListWordNoStatus();
    }

    /**
     * Lists records with status 1, highest id first, and delivers them before returning. It
     * constructs a DatabaseHelper directly instead of calling getInstance.
     */
    public void GetListRecord(final LoadCallBackListenerOut<ArrayList<Record>> listener) {
        ArrayList<Record> data = new ArrayList<>();
        DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        });
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,name,path,created FROM record WHERE status = 1 ORDER BY id DESC", null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                String date = cursor.getString(3);
                // Record fields not selected get an empty string and 0, and created is passed
                // through as text.
                data.add(new Record(id, name, path, "", 0, date));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(data);
    }

    /**
     * Writes content into word id only when that word exists with status 0. The listener
     * gets the updated Word, or null when no such row exists.
     */
    public void ID(int id, String content, final LoadCallBackListenerOut<Word> listener) {
        DatabaseHelper dbhelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        });
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // id is concatenated into the SQL as an int, and LIMIT 1 stops at the first match.
        Cursor cursor = db.rawQuery("SELECT id FROM word WHERE id = " + id + " AND status = 0 LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            // A hit builds a Word that carries only id and content and hands it to UpdateContent
            // with the table name "word" and "1".
            Word row = new Word();
            row.setId(id);
            row.setContext(content);
            dbhelper.UpdateContent("word", row, "1");
            // On this path everything is closed before the listener runs; in the else branch the
            // listener runs first and the closes follow.
            dbhelper.close();
            db.close();
            cursor.close();
            listener.onSuccess(row);
        }else{
            listener.onSuccess(null);
            dbhelper.close();
            db.close();
            cursor.close();
        }
    }
}
