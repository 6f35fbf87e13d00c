/*
 * Wraps an org.json JSONObject so it can cross an Android Parcel: writeToParcel writes the JSON
 * text, and CREATOR rebuilds the object by parsing that text with the string constructor.
 */
package cn.com.galtero.android.browser.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MJsonObject implements Parcelable {
    private JSONObject jsonObj;

    public MJsonObject() {
        jsonObj = new JSONObject();
    }

    public MJsonObject(String json) {
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is logged and replaced with an empty object, so callers cannot tell
            // bad input from an empty one.
            jsonObj = new JSONObject();
        }
    }

    public void put(String key, String value) {
        try {
            jsonObj.put(key, value);
        } catch (JSONException e) {
            // A failed put is only logged, so the pair is dropped without notice.
            e.printStackTrace();
        }
    }

    public String getValue(String key) {
        // Stays null when the key is absent, because getString throws and the catch leaves it
        // unset.
        String value = null;
        try {
           value = jsonObj.getString(key);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public String toString() {
        return jsonObj.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonObj.toString());
    }

    public static final Creator<MJsonObject> CREATOR = new Creator<MJsonObject>() {
        @Override
        public MJsonObject createFromParcel(Parcel source) {
            String json = source.readString();
            return new MJsonObject(json);
        }

        @Override
        public MJsonObject[] newArray(int size) {
            return new MJsonObject[size];
        }
    };
}
