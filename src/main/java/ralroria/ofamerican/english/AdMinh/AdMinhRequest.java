package ralroria.ofamerican.english.AdMinh;

import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the house-ad server.
 * AdLoad: GET API_ADS?id=<app package>&type=<banner|interstitial>, answered with
 * {"success":true,"data":{"url","urladd","package","type","resource"}} where type is the action
 * ("app": package is a Play Store id, "web": package is a url) and resource is
 * "<image|video>,<app|web>". The answer fills the AdModel given, which then goes to onAdLoaded;
 * a refusal, a bad answer or a network error gives onError.
 * AdClick: POST API_ADS_CLICK with id and package; the answer is not read.
 */
public class AdMinhRequest {

    public AdMinhRequest(Context context) {
    }

    public void AdLoad(final AdModel adModel, final AdMinhListener listener) {
        String url = Uri.parse(Contants.API_ADS).buildUpon()
                .appendQueryParameter("id", adModel.getId())
                .appendQueryParameter("type", adModel.getType())
                .build().toString();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.optBoolean("success")) {
                        listener.onError();
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    adModel.setUrl(data.getString("url"));
                    adModel.setUrladd(data.optString("urladd", ""));
                    adModel.set_package(data.getString("package"));
                    adModel.setType(data.getString("type"));
                    adModel.setResource(data.getString("resource"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                    return;
                }
                listener.onAdLoaded(adModel);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError();
            }
        });
        App.getInstance().addToRequestQueue(request);
    }

    public void AdClick(final AdModel adModel) {
        StringRequest request = new StringRequest(Request.Method.POST, Contants.API_ADS_CLICK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", adModel.getId());
                params.put("package", adModel.get_package());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
