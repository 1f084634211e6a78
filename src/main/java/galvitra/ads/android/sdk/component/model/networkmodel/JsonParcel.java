/*
 * Lets Gson models travel in Bundles by writing each one as a single JSON string. A JsonCreator
 * for the concrete class reads it back.
 */
package galvitra.ads.android.sdk.component.model.networkmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Parcels a model as its Gson JSON, so the parcel carries exactly the fields the server sent.
 */
public abstract class JsonParcel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Gson serializes the object's runtime class, so subclass fields are included.
        out.writeString(new Gson().toJson(this));
    }

    public static class JsonCreator<T> implements Parcelable.Creator<T> {
        private final Class<T> type;

        public JsonCreator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel in) {
            // The class passed to the creator must match the class that was written. Each model's
            // CREATOR passes its own class.
            return new Gson().fromJson(in.readString(), type);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Reflection is used because Java cannot create a generic array directly.
            return (T[]) Array.newInstance(type, size);
        }
    }
}
