/*
 * Fetches the list of promoted apps over HTTP with Volley, converts the JSON "data" array into
 * MoreApp objects, and delivers the list through the listener.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.entity.MoreApp;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Session;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppInterator {

    /**
     * type is appended without URL encoding. On any HTTP success the listener gets whatever was
     * parsed: possibly an empty list if "success" is not true or the JSON is malformed. On a
     * network or HTTP error the listener gets onErrorNoNetwork with an empty list.
     */
    public static void GetListMoreApp(final Context context, String type, LoadCallBackListenerOut<ArrayList<MoreApp>> listenerOut){
        // Created before the request so that both callbacks report the same list instance; the
        // error path always reports it empty.
        final ArrayList<MoreApp> moreApps = new ArrayList<>();
        String url = "http://api.dictionary.example/api/moreapp/list?type="+type;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // "success" is read as text and parsed, so a JSON true or the string "true" in
                    // any letter case enables parsing, and any other value skips it.
                    if(Boolean.parseBoolean(object.getString("success"))){
                        JSONArray jArr = object.getJSONArray("data");
                        // Items are added in array order. A JSONException partway through stops
                        // parsing but keeps the items already added, and they are still passed to
                        // onSuccess below.
                        for (int i = 0; i < jArr.length(); i++){
                            JSONObject json_obj = jArr.getJSONObject(i);

                            int id = Integer.parseInt(json_obj.getString("id"));
                            String name = json_obj.getString("name");
                            String pack = json_obj.getString("pack");
                            String img = json_obj.getString("img");
                            int rate = Integer.parseInt(json_obj.getString("rate"));

                            MoreApp moreApp = new MoreApp(id, name, pack, img, rate);
                            moreApps.add(moreApp);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try/catch, so onSuccess fires for every response Volley treats as
                // successful, even when nothing was parsed.
                listenerOut.onSuccess(moreApps);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listenerOut.onErrorNoNetwork(moreApps);
            }
        }){
            // Volley builds these headers when it sends the request, so the bearer token is read
            // at send time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", "Bearer " + Session.getToken(context));
                return headers;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
