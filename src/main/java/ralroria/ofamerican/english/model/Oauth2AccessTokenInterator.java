package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.Session;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the bearer token every API request carries and keeps the token reply in Session, where
 * Session.getToken reads its "access_token".
 */
public class Oauth2AccessTokenInterator {

    private Context context;

    public Oauth2AccessTokenInterator(Context context) {
        this.context = context;
    }

    /**
     * A token already held is answered at once. Otherwise the app asks the token endpoint for a
     * client-credentials token and stores the whole JSON reply; a reply without "access_token" or
     * a failed request leaves the listener uncalled.
     */
    public void GetToken(final LoadCallBackListenerOut<String> listener) {
        String token = Session.getToken(context);
        if (token.length() > 0) {
            listener.onSuccess(token);
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, Contants.API_OAUTH2_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String accessToken = new JSONObject(response).getString("access_token");
                            Session.setAccessToken(context, response);
                            listener.onSuccess(accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "client_credentials");
                params.put("client_id", context.getPackageName());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
