/*
 * Fetches a package value from the first-load endpoint and saves it in Session. CallSettup sends a
 * GET to Contants.API_FIRST_LOAD with platform=android through the App request queue, and adds the
 * Session token as a bearer header. Session changes only when the reply's code parses to 1.
 * Request errors, other codes and JSON that cannot be parsed leave the stored value as it was.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.Session;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoadInterator {

    private Context context;

    public FirstLoadInterator(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the reply is handled later in Volley's listener.
     */
    public void CallSettup() {

        String url = Contants.API_FIRST_LOAD + "?platform=android";
        StringRequest request = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (Integer.parseInt(jsonObject.getString("code")) == 1) {

                                // A reply without a package key throws JSONException, so nothing
                                // is saved. A non-empty value is saved as it is, and an empty one
                                // is saved as an empty string.
                                String pkgStr = jsonObject.getString("package");
                                if (!pkgStr.equals("") && pkgStr.length() > 0) {
                                    Session.setFirstLoadPackage(context, pkgStr);
                                } else {
                                    Session.setFirstLoadPackage(context, "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            // Errors are ignored, so the stored package keeps its previous value.
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {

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
