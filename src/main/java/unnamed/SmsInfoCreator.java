/*
 * Parcelable creator that rebuilds a ParcelableRecord from a Parcel and allocates ParcelableRecord
 * arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class SmsInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new ParcelableRecord(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ParcelableRecord[size];
	}
}
