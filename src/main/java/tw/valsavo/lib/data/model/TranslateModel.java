/*
 * Holds one translation row: keyword, locale, text and update timestamp. toValues maps the fields
 * to the id, locale, value and update_timestamp columns that TranslateDB reads and writes. It also
 * implements Parcelable, writing and reading the fields in the same fixed order.
 */
package tw.valsavo.lib.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Valsavo translate data format
 */
public class TranslateModel implements Parcelable {
    public String keyword;
    public String lang;
    public String value;
    public long updateTimestamp;

    public TranslateModel(){}
    /**
     * A timestamp of 0 is replaced with the current time in milliseconds.
     */
    public TranslateModel(String keyword, String lang, String value, long timestamp){
        this.keyword = keyword;
        this.lang = lang;
        this.value = value;
        if(timestamp == 0) {
            this.updateTimestamp = System.currentTimeMillis();
        } else {
            this.updateTimestamp = timestamp;
        }
    }
    /**
     * This constructor leaves updateTimestamp at its default 0, so rows that TranslateDB inserts
     * from XML carry 0.
     */
    public TranslateModel(String keyword, String lang, String value) {
        this.keyword = keyword;
        this.lang = lang;
        this.value = value;
        this.updateTimestamp = updateTimestamp;
    }

    public ContentValues toValues() {
        // The keys must match TranslateDB's column names, because the update methods remove "id"
        // and "locale" by name.
        ContentValues values = new ContentValues(4);
        values.put("id", keyword);
        values.put("locale", lang);
        values.put("value", value);
        values.put("update_timestamp", updateTimestamp);
        return values;
    }

    @Override
    public String toString() {
        return "TranslateModel{" +
                "keyword='" + keyword + '\'' +
                ", lang='" + lang + '\'' +
                ", value='" + value + '\'' +
                ", updateTimestamp='" + updateTimestamp + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order in which the Parcel constructor reads the fields.
        dest.writeString(this.keyword);
        dest.writeString(this.lang);
        dest.writeString(this.value);
        dest.writeLong(this.updateTimestamp);
    }

    protected TranslateModel(Parcel in) {
        this.keyword = in.readString();
        this.lang = in.readString();
        this.value = in.readString();
        this.updateTimestamp = in.readLong();
    }

    public static final Creator<TranslateModel> CREATOR = new Creator<TranslateModel>() {
        @Override
        public TranslateModel createFromParcel(Parcel source) {
            return new TranslateModel(source);
        }

        @Override
        public TranslateModel[] newArray(int size) {
            return new TranslateModel[size];
        }
    };

    /**
     * This overloads rather than overrides Object.equals, so collections that call equals(Object)
     * do not use it. It returns false if any of another's three strings is null, ignores
     * updateTimestamp, and throws NullPointerException if another itself is null.
     */
    public boolean equals(final TranslateModel another) {
        if (another.keyword == null) {
            return false;
        }
        if (another.lang == null) {
            return false;
        }
        if (another.value == null) {
            return false;
        }

        if (!another.keyword.equals(this.keyword)) {
            return false;
        }
        if (!another.lang.equals(this.lang)) {
            return false;
        }
        if (!another.value.equals(this.value)) {
            return false;
        }

        return true;
    }
}
