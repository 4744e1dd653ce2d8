/*
 * Holds a title, content, code and timestamp and flattens them to and from an Android Parcel.
 * writeToParcel and readFromParcel use the same field order, and CREATOR is the static field
 * Android reads to rebuild instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;


public class ParcelableRecord implements Parcelable
{
    private String title;
    private String content;
    private String code;
    private long timestamp;

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getContent()
    {
        return content;
    }

    public final void setContent(String content)
    {
        this.content = content;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(String code)
    {
        this.code = code;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order must match readFromParcel: title, content, code, then timestamp. Swapping two
        // strings here would swap their values on read.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(code);
        dest.writeLong(timestamp);
    }

    /**
     * Reads start at the parcel's current position, in the order that writeToParcel used.
     */
    public final void readFromParcel(Parcel in)
    {
        title = in.readString();
        content = in.readString();
        code = in.readString();
        timestamp = in.readLong();
    }

    public ParcelableRecord()
    {
    }

    public ParcelableRecord(Parcel in)
    {
        // The Parcel constructor builds a record by reading these fields in sequence.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new SmsInfoCreator();
}
