/*
 * Loads and keeps the long text of a culture entry and manages its favourite mark. WordDetail
 * first looks for stored text in the culture table. If there is none, it posts the entry's code to
 * Contants.API_CULTURE_DETAIL through the Volley queue from App, with the Session token as a
 * bearer header. CheckFavourite and SetFavourite work on favourite_culture, and SetFavourite uses
 * the repo inherited from Interator. Local answers reach the listener synchronously; network
 * answers arrive later from Volley's callbacks.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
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

public class CultureDetailInterator extends Interator {

    private Context context;

    public CultureDetailInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A row that already has status 1 answers from its stored context. Otherwise the text is
     * requested from the API by the culture's code and, when some came back, stored with "1", so
     * later calls are answered locally.
     */
    public void WordDetail(Culture culture, LoadCallBackListenerOut<Culture> listener) {

        // A helper of its own, opened here and closed on each path: after a local answer, when
        // there is no network, or at the end of either network callback.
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
        // For id 7 the query reads SELECT context FROM culture WHERE id = 7 AND status = 1 LIMIT
        // 1.
        String query = "SELECT context FROM " + "culture" + " WHERE id = " + culture.getId() + " AND status = 1" + " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        // Get first content
        if (cursor.moveToFirst() && cursor.getCount() != 0) {

            culture.setContext(cursor.getString(0));
            cursor.close();
            repo.close();
            listener.onSuccess(culture);
        } else {
            cursor.close();
            // Without network a short toast is shown and the method returns without calling the
            // listener.
            if (!NetworkUtils.hasNetWork(context)) {
                Toast.makeText(context,context.getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();
                repo.close();
                return;
            }

            // The request runs asynchronously, so this method returns before either callback runs,
            // and the repo stays open until then.
            StringRequest request = new StringRequest(Request.Method.POST, Contants.API_CULTURE_DETAIL,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // Stays empty when the response code is not 1 or the JSON cannot be
                            // parsed; that empty text is delivered but not stored.
                            String s = "";

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (Integer.parseInt(jsonObject.getString("code")) == 1) {
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                    s = jsonObjectData.getString("context");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The listener is called before storing, so it gets the text even
                            // though an empty text is never written.
                            culture.setContext(s);
                            listener.onSuccess(culture);

                            if (!s.equals("")) {
                                repo.UpdateContentCulture("culture",culture,"1");
                            }
                            repo.close();
                        }

                    }, new Response.ErrorListener() {

                // A failed request gives the entry without text, as an unsuccessful reply does, and
                // stores nothing.
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onSuccess(culture);
                    repo.close();
                }

            }) {
                @Override

                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The culture code is sent as the POST form parameter named code.
                    params.put("code", culture.getCode());

                    return params;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + Session.getToken(context));
                    return headers;
                }
            };

            App.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Answers true when favourite_culture holds any row with this culture_id, false otherwise.
     * Only the cursor is closed here; the database handle stays open.
     */
    public void CheckFavourite(int id, LoadCallBackListenerOut<Boolean> listener) {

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
        String query = "SELECT id,culture_id FROM " + "favourite_culture" + " WHERE culture_id = " + id + " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            listener.onSuccess(true);
        } else {
            listener.onSuccess(false);
        }
        cursor.close();
    }

    // Reports the resulting favourite state: false after a successful removal, true after a successful addition
    public void SetFavourite(int id, int status, LoadCallBackListenerOut<Boolean> listener){

        // status is the current favourite state: 1 removes the row and 0 adds one. Any other value
        // changes nothing and the listener is never called.
        if (status == 1) {
            long lid = repo.deleteFavouriteCulture(id);
            // A delete result of 1 gives false. A result of 0 gives true, so a removal that
            // touched no row still reports the entry as a favourite.
            listener.onSuccess(lid <= 0);
        } else if (status == 0) {
            long lid = repo.addFavouriteCulture(id);
            // An insert result above 0 gives true; 0 or a negative result gives false.
            listener.onSuccess(lid > 0);
        }
    }
}
