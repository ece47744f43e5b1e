/*
 * Static accessors over SharedPreferences: each setting lives in its own private preferences file
 * under a fixed key, every setter writes with commit(), and every getter falls back to a default
 * when the key is absent. Nothing is cached, so each call reopens the file and sees the last
 * committed value. Login state is derived from the stored username, and the access token is kept
 * as a JSON string that getToken parses.
 */
package ralroria.ofamerican.english.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    /**
     * Writes key access_token in the TOKEN file; getToken below reads the ACCESS_TOKEN file
     * instead, so a value stored here is not what getToken returns.
     */
    public static void setToken(Context context, String access_token)
    {
        SharedPreferences  pref = context.getSharedPreferences("TOKEN", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("access_token", access_token);
        // commit() writes before returning, so a getter called right after sees the value; its
        // boolean success result is ignored here and in every setter.
        editor.commit();
    }

    /**
     * The day is kept as an opaque string; getDayGo returns "" until one is stored.
     */
    public static void setDayGo(Context context, String day)
    {
        SharedPreferences  pref = context.getSharedPreferences("TAU", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("day", day);
        editor.commit();
    }

    public static String getDayGo(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("TAU", MODE_PRIVATE);
        String day = pref.getString("day", "");
        return day;
    }

    /**
     * All seven profile fields go into USER in one commit, so they change together; a null
     * argument removes that key, which getLogin then reports as "".
     */
    public static void setLogin(Context context, String username,
                                String email,
                                String phone,
                                String cmnd,
                                String fullname,
                                String mst,
                                String company)
    {
        SharedPreferences  pref = context.getSharedPreferences("USER", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("username", username);
        editor.putString("email", email);
        editor.putString("phone", phone);
        editor.putString("cmnd", cmnd);
        editor.putString("fullname", fullname);
        editor.putString("mst", mst);
        editor.putString("company", company);
        editor.commit();
    }

    /**
     * Rewrites six of the USER fields but not username, so login state is untouched; the argument
     * order differs from setLogin, with phone and cmnd before email.
     */
    public static void setUpdateUser(Context context,
                                String phone,
                                String cmnd,
                                String email,
                                String fullname,
                                String mst,
                                String company)
    {
        SharedPreferences  pref = context.getSharedPreferences("USER", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("phone", phone);
        editor.putString("cmnd", cmnd);
        editor.putString("email", email);
        editor.putString("fullname", fullname);
        editor.putString("mst", mst);
        editor.putString("company", company);
        editor.commit();
    }

    /**
     * Blanks the fields to "" instead of removing them, which getLogin cannot tell apart from
     * never having logged in; isLogin then returns false.
     */
    public static void setLogout(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("USER", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("username", "");
        editor.putString("email", "");
        editor.putString("phone", "");
        editor.putString("cmnd", "");
        editor.putString("fullname", "");
        editor.putString("mst", "");
        editor.putString("company", "");
        editor.commit();
    }

    /**
     * The map always holds all seven keys, each "" when absent, so callers can read any of them
     * without a null check.
     */
    public static HashMap<String, String> getLogin(Context context)
    {
        HashMap<String, String> list = new HashMap<>();
        SharedPreferences  pref = context.getSharedPreferences("USER", MODE_PRIVATE);
        String username = pref.getString("username", "");
        String email = pref.getString("email", "");
        String phone = pref.getString("phone", "");
        String cmnd = pref.getString("cmnd", "");
        String fullname = pref.getString("fullname", "");
        String mst = pref.getString("mst", "");
        String company = pref.getString("company", "");
        list.put("username", username);
        list.put("email", email);
        list.put("phone", phone);
        list.put("cmnd", cmnd);
        list.put("fullname", fullname);
        list.put("mst", mst);
        list.put("company", company);
        return list;
    }

    public static boolean isLogin(Context context)
    {

        HashMap<String, String> list = getLogin(context);
        // Logged in means a non-empty stored username; getLogin guarantees the entry exists, so
        // get never returns null here.
        if(list.get("username").equals(""))
            return false;
        return true;
    }

    /**
     * The string is stored verbatim and returned as is by getRedirectLogin, or "" when none was
     * set.
     */
    public static void setRedirectLogin(Context context, String content)
    {
        SharedPreferences  pref = context.getSharedPreferences("REDIRECT", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("activity", content);
        editor.commit();
    }

    public static String getRedirectLogin(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("REDIRECT", MODE_PRIVATE);
        String activity = pref.getString("activity", "");
        return activity;
    }


    /**
     * Boolean under tructuyen in the PTTT file; getPTTT returns false until it is set.
     */
    public static void setPTTT(Context context, boolean content)
    {
        SharedPreferences  pref = context.getSharedPreferences("PTTT", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("tructuyen", content);
        editor.commit();
    }

    public static boolean getPTTT(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("PTTT", MODE_PRIVATE);
        boolean activity = pref.getBoolean("tructuyen", false);
        return activity;
    }

    /**
     * content is stored verbatim; getToken expects it to be a JSON object with an access_token
     * field.
     */
    public static void setAccessToken(Context context, String content)
    {
        SharedPreferences  pref = context.getSharedPreferences("ACCESS_TOKEN", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("data", content);
        editor.commit();
    }

    /**
     * Returns the raw JSON text, or "" when nothing is stored.
     */
    public static String getAccessToken(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("ACCESS_TOKEN", MODE_PRIVATE);
        String accessToken = pref.getString("data", "");
        return accessToken;
    }

    public static String getToken(Context context){
        String token = "";
        try {
            
            // With nothing stored, "" fails to parse, and a missing field also throws
            // JSONException; both leave token as "". E.g. {"access_token":"abc","expires_in":3600}
            // yields "abc".
            JSONObject json = new JSONObject(getAccessToken(context));
            token = json.getString("access_token");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    public static void setLangSwitch(Context context, String lang)
    {
        SharedPreferences  pref = context.getSharedPreferences("LANG_SWITCH", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("lang", lang);
        editor.commit();
    }

    public static String getLangSwitch(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("LANG_SWITCH", MODE_PRIVATE);
        // Defaults to "american" when no language has been chosen.
        String lang_switch = pref.getString("lang", "american");
        return lang_switch;
    }


    /**
     * getDoneCopyDb returns false until true is committed here, so a fresh install reads false.
     */
    public static void setDoneCopyDb(Context context, boolean status)
    {
        SharedPreferences  pref = context.getSharedPreferences("DB", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("status", status);
        editor.commit();
    }

    public static boolean getDoneCopyDb(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("DB", MODE_PRIVATE);
        boolean status = pref.getBoolean("status", false);
        return status;
    }

    /**
     * Both values go in one commit; getTransSwitch defaults each key on its own, to en and th.
     */
    public static void setTransSwitch(Context context, String source, String translate)
    {
        SharedPreferences  pref = context.getSharedPreferences("TRANS_SWITCH", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("source", source);
        editor.putString("translate", translate);
        editor.commit();
    }

    public static HashMap<String, String> getTransSwitch(Context context)
    {
        HashMap<String, String> trans_switch = new HashMap<>();
        SharedPreferences  pref = context.getSharedPreferences("TRANS_SWITCH", MODE_PRIVATE);
        String source = pref.getString("source", "en");
        String translate = pref.getString("translate", "th");
        trans_switch.put("source", source);
        trans_switch.put("translate", translate);
        return trans_switch;
    }

    public static void setSearchType(Context context, String status)
    {
        SharedPreferences  pref = context.getSharedPreferences("TYPE", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("status", status);
        editor.commit();
    }

    public static String getSearchType(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("TYPE", MODE_PRIVATE);
        // Defaults to "start" when unset.
        String type = pref.getString("status", "start");
        return type;
    }

    public static void setColorTheme(Context context, String color)
    {
        SharedPreferences  pref = context.getSharedPreferences("THEME", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("color", color);
        editor.commit();
    }

    public static String getColorTheme(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("THEME", MODE_PRIVATE);
        // Stored as a colour string with default #2196f3; parsing it is left to the caller.
        String color = pref.getString("color", "#2196f3");
        return color;
    }

    public static void setScreenHome(Context context, String type)
    {
        SharedPreferences  pref = context.getSharedPreferences("HOME", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("type", type);
        editor.commit();
    }
    public static String getScreenHome(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("HOME", MODE_PRIVATE);
        // Defaults to "topword".
        String type = pref.getString("type", "topword");
        return type;
    }

    public static void setSizeContent(Context context, int size)
    {
        SharedPreferences  pref = context.getSharedPreferences("CONTENT", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("size", size);
        editor.commit();
    }
    public static int getSizeContent(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("CONTENT", MODE_PRIVATE);
        // Defaults to 100 when unset; no range is enforced on write.
        int size = pref.getInt("size", 100);
        return size;
    }

    public static void setTabConfig(Context context, boolean type)
    {
        SharedPreferences  pref = context.getSharedPreferences("TAB", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("type", type);
        editor.commit();
    }

    public static boolean getTabConfig(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("TAB", MODE_PRIVATE);
        // The tab setting defaults to true.
        boolean type = pref.getBoolean("type", true);
        return type;
    }

    public static void setNotificationsSwitch(Context context, boolean notifications)
    {
        SharedPreferences  pref = context.getSharedPreferences("NOTIFICATIONS_SWITCH", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("switch", notifications);
        editor.commit();
    }

    public static boolean getNotificationsSwitch(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("NOTIFICATIONS_SWITCH", MODE_PRIVATE);
        // Notifications default to on.
        boolean notifications = pref.getBoolean("switch", true);
        return notifications;
    }

    /**
     * Key limit in LIMIT_COLLOCATIONS, default 1.
     */
    public static void setLimitCollocations(Context context, int limit)
    {
        SharedPreferences  pref = context.getSharedPreferences("LIMIT_COLLOCATIONS", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("limit", limit);
        editor.commit();
    }

    public static int getLimitCollocations(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("LIMIT_COLLOCATIONS", MODE_PRIVATE);
        int limit = pref.getInt("limit", 1);
        return limit;
    }

    public static void setLimitOxford(Context context, int limit)
    {
        // Shares the LIMIT_COLLOCATIONS file with setLimitCollocations but uses key oxford, so the
        // two limits are independent; both default to 1.
        SharedPreferences  pref = context.getSharedPreferences("LIMIT_COLLOCATIONS", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("oxford", limit);
        editor.commit();
    }

    public static int getLimitOxford(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("LIMIT_COLLOCATIONS", MODE_PRIVATE);
        int limit = pref.getInt("oxford", 1);
        return limit;
    }

    public static void setFirstLoadPackage(Context context, String package_name)
    {
        SharedPreferences  pref = context.getSharedPreferences("FIRST_LOAD", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("package_name", package_name);
        editor.commit();
    }

    public static String getFirstLoadPackage(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("FIRST_LOAD", MODE_PRIVATE);
        // Returns "" until a package name has been stored.
        String package_name = pref.getString("package_name", "");
        return package_name;
    }

    public static void setOptionViewTopicList(Context context, int value)
    {
        SharedPreferences  pref = context.getSharedPreferences("OPTION_VIEW", MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("type_list_topic", value);
        editor.commit();
    }

    public static int getOptionViewTopicList(Context context)
    {
        SharedPreferences  pref = context.getSharedPreferences("OPTION_VIEW", MODE_PRIVATE);
        // Defaults to 1.
        int value = pref.getInt("type_list_topic", 1);
        return value;
    }
}
