// Stand-in for Branch (vendor deep-link and attribution service, not served here). It answers from
// what it is given: a session's referring params are the query parameters of the link that opened
// the app (empty without one), and the first non-empty params ever seen on this device are kept in
// SharedPreferences as the first referring params.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static final String PREFS = "branch_referral";
    private static final String KEY_FIRST_PARAMS = "first_referring_params";
    private static Branch instance;
    private final Context context;
    private String identity;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private Branch(Context context) {
        this.context = context;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Branch(app != null ? app : context);
        }
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public void setIdentity(String userId) {
        identity = userId;
    }

    public void initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                // put() refuses only a null name, which a parsed query never has.
            }
        }
        SharedPreferences prefs = prefs();
        if (params.length() > 0 && !prefs.contains(KEY_FIRST_PARAMS)) {
            prefs.edit().putString(KEY_FIRST_PARAMS, params.toString()).commit();
        }
        if (callback != null) {
            callback.onInitFinished(params, null);
        }
    }

    public JSONObject getFirstReferringParams() {
        try {
            return new JSONObject(prefs().getString(KEY_FIRST_PARAMS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
