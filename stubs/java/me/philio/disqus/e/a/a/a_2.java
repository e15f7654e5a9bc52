// Stand-in for the comments sign-in library's access token (me.philio.disqus, not served here),
// under the callers' names: a Parcelable whose field d is the access token.
package me.philio.disqus.e.a.a;

import android.os.Parcel;
import android.os.Parcelable;

public class a_2 implements Parcelable {
	public static final Creator<a_2> CREATOR = new Creator<a_2>() {
		@Override
		public a_2 createFromParcel(Parcel in) {
			return new a_2(in.readString());
		}

		@Override
		public a_2[] newArray(int size) {
			return new a_2[size];
		}
	};

	public String d;

	public a_2(String accessToken) {
		d = accessToken;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(d);
	}
}
