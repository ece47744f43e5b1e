package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.Session;

import android.content.Context;
import android.database.Cursor;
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

/**
 * Loads the detail text for a collocation entry and reads or changes its favourite state.
 */
public class CollocationsDetailInterator extends Interator {

    public CollocationsDetailInterator(Context context) {
        super(context);
    }

    /**
     * A row with status 1 answers from its stored context. Otherwise the text is requested from
     * the API by the entry's code and, when not empty, stored with "1". Without a network only a toast is shown;
     * a failed request leaves the listener uncalled.
     */
    public void WordDetail(final Collocations collocations, final LoadCallBackListenerOut<Collocations> listener) {
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT context FROM collocations WHERE id = ? AND status = 1 LIMIT 1",
                new String[]{String.valueOf(collocations.getId())});
        if (cursor.moveToFirst()) {
            collocations.setContext(cursor.getString(0));
            cursor.close();
            listener.onSuccess(collocations);
            return;
        }
        cursor.close();
        if (!NetworkUtils.hasNetWork(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, Contants.API_COLLOCATIONS_DETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empty when the code is not 1 or the JSON cannot be parsed.
                        String s = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (Integer.parseInt(jsonObject.getString("code")) == 1) {
                                s = jsonObject.getJSONObject("data").getString("context");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        collocations.setContext(s);
                        listener.onSuccess(collocations);
                        if (!s.equals("")) {
                            repo.UpdateContentCollocations("collocations", collocations, "1");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code", collocations.getCode());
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

    /**
     * Reports true when favourite_collocations holds a row for id.
     */
    public void CheckFavourite(int id, LoadCallBackListenerOut<Boolean> listener) {
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id FROM favourite_collocations WHERE collocations_id = ? LIMIT 1",
                new String[]{String.valueOf(id)});
        boolean favourite = cursor.moveToFirst();
        cursor.close();
        listener.onSuccess(favourite);
    }

    /**
     * status is the current state: 1 removes the favourite, 0 adds it. The listener gets the state
     * afterwards.
     */
    public void SetFavourite(int id, int status, LoadCallBackListenerOut<Boolean> listener) {
        if (status == 1) {
            listener.onSuccess(repo.deleteFavouriteCollocations(id) <= 0);
        } else if (status == 0) {
            listener.onSuccess(repo.addFavouriteCollocations(id) > 0);
        }
    }
}
