/*
 * Serves a thesaurus detail screen: it fetches an entry's full context text, finds an entry by its
 * code, and reads or toggles its favourite mark. ThesaurusWordDetail first looks for a non-empty
 * context in the local thesaurus table. Only when none is stored does it send a Volley POST, then
 * writes the server's answer back to the table. GetThesaurusCode and SetFavourite use members
 * inherited from Interator, while the other two methods open their own DatabaseHelper. Results
 * reach the caller through LoadCallBackListenerOut.onSuccess: synchronously for local reads, and
 * from the Volley callbacks for network loads.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.Helper;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.Session;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThesaurusDetailInterator extends Interator {
    /**
     * Used to open DatabaseHelper, build the no-network toast, and supply the session token and
     * signature for the request.
     */
    private Context context;

    public ThesaurusDetailInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Loads the thesaurus word detail from the local cache, or from the network when it is not cached yet.
     **/
    public void ThesaurusWordDetail(final Thesaurus word, final LoadCallBackListenerOut<Thesaurus> listenerBack) {


        // A fresh helper is created on each call and stays open across the asynchronous request;
        // it is closed in whichever branch finishes: the cache hit, the no-network toast, or one
        // of the Volley callbacks.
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


        // Because of the context != '' filter, a row whose stored context is empty does not count
        // as cached, so that word goes back to the network on every call.
        String query = "SELECT context FROM thesaurus WHERE id = " + word.getId() + " AND context != '' LIMIT 1";
        Cursor cursor = database.rawQuery(query, null);
        // On a cache hit the context is set on the passed word and the listener runs
        // synchronously, before this method returns.
        boolean status = cursor.moveToFirst();

        if (status == true && cursor.getCount() != 0) {
            word.setContext(cursor.getString(0));
            cursor.close();
            mRepository.close();
            listenerBack.onSuccess(word);
        } else {
            // Only the cursor is closed here; mRepository stays open for the response callbacks,
            // which write the cache and then close it.
            cursor.close();
            //load from network

            if (NetworkUtils.hasNetWork(context)) {

                StringRequest request = new StringRequest(Request.Method.POST, "https://v2.dictionary-api.example/api/dictionaries/longman-advanced-american-dictionary-3nd/thesaurus-content", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // Stays empty unless the reply parses and its success flag is true, so a
                        // malformed reply or success=false still hands the word back with an empty
                        // context.
                        String result = "";

                        try {
                            JSONObject json = new JSONObject(s);
                            // success is read as a string and then parsed, so a JSON true or the
                            // text "true" in any case counts as success, while a value such as 1
                            // becomes "1" and gives false.
                            boolean success = Boolean.parseBoolean(json.getString("success"));
                            if (success) {
                                JSONObject data = json.getJSONObject("data");
                                result = data.getString("context");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // The caller is notified before the cache write, and the stored value is
                        // this same result string, even when it is empty.
                        word.setContext(result);
                        listenerBack.onSuccess(word);

                        //update cache
                        mRepository.UpdateContentThesaurusWord("thesaurus", word.getId(), result, "1");
                        mRepository.close();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request gives the word without context, as an unsuccessful
                        // reply does, and stores nothing.
                        listenerBack.onSuccess(word);
                        mRepository.close();
                    }
                }) {
                    // Sent as form fields to match the Content-Type header below: the word's code
                    // and a signature from Helper.checkSumSignature.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("code", word.getCode());
                        params.put("sign", Helper.checkSumSignature(context));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        // The session token is attached as a Bearer credential on each request.
                        headers.put("Authorization", "Bearer " + Session.getToken(context));
                        return headers;
                    }
                };
                // Hands the request to the app-wide Volley queue; this method returns at once and
                // the result arrives later through the listeners above.
                App.getInstance().addToRequestQueue(request);

            } else {
                // Without a network only a toast is shown and the listener is never called, so a
                // caller waiting on onSuccess receives no signal.
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                mRepository.close();
            }


        }
    }


    /**
     * Looks an entry up by its code, stored encoded as in WordDetailInterator.GetWordCode; gives
     * null when no entry has that code.
     **/
    public void GetThesaurusCode(final String code, final LoadCallBackListenerOut<Thesaurus> listener) {
        Thesaurus thesaurus = null;
        try {
            // The code is encoded and trimmed before binding so that it compares against the
            // stored form; it goes in as a bound argument.
            Cursor cursor = db.rawQuery("SELECT id,word,type,spelling,ame,status FROM thesaurus WHERE code = ? LIMIT 1",
                    new String[]{AES256Cipher.AES_Encode(code, Contants.KEY_CIPHER).trim()});
            if (cursor.moveToFirst()) {
                // The word column is used as stored, while type, spelling and ame are decoded; the
                // code field gets the caller's plain input, and context is left empty.
                thesaurus = new Thesaurus(Integer.parseInt(cursor.getString(0)), cursor.getString(1), code,
                        AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER),
                        AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER),
                        AES256Cipher.AES_Decode(cursor.getString(4), Contants.KEY_CIPHER), "",
                        Integer.parseInt(cursor.getString(5)));
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure in encoding, querying, decoding or number parsing leaves thesaurus null,
            // so the caller cannot tell an error from a missing entry.
            e.printStackTrace();
        }
        listener.onSuccess(thesaurus);
    }


    /**
     * check favourite
     **/
    public void CheckFavourite(final int word_id, final LoadCallBackListenerOut<Boolean> listener) {
        // Uses DatabaseHelper.getInstance rather than constructing a new helper as
        // ThesaurusWordDetail does.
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

        String query = "SELECT id,thesaurus_id FROM favourite_thesaurus WHERE thesaurus_id = " + word_id + " LIMIT 1";
        Cursor cursor = database.rawQuery(query, null);
        boolean status = cursor.moveToFirst();

        // Any matching favourite_thesaurus row means the word is a favourite; the listener is
        // called synchronously in both branches.
        if (status == true && cursor.getCount() != 0) {
            listener.onSuccess(true);
        } else {
            listener.onSuccess(false);
        }
    }


    /**
     * set favourite
     **/


    public void SetFavourite(int ID, int currentstatus, final LoadCallBackListenerOut<Boolean> listenerBack) {
        boolean result = false;
        // currentstatus is the caller's current mark: 1 removes the favourite and 0 adds it; any
        // other value returns without calling the listener.
        if (currentstatus == 1) {
            long rs = repo.deleteFavouriteThesaurus(ID);
            if (rs <= 0) {
                result = true;
            }
            listenerBack.onSuccess(result);
        } else {
            if (currentstatus == 0) {
                long rs = repo.addFavouriteThesaurus(ID);
                // The add branch reports true only when repo returns a positive value.
                if (rs > 0) {
                    result = true;
                }
                listenerBack.onSuccess(result);
            }
        }
    }

}
