/*
 * Holds a booth's static details parsed from JSON: id, names, open flag, wait time, street
 * address, map coordinates, two column headers and a list of opening-hour entries. Each
 * HoursOfOperation entry carries a day, start and end times, and a column value that the section
 * checks compare with "0" or "1". Parceling writes the scalar fields, then the hours count
 * followed by each entry's fields, and the Parcel constructor reads them back in the same order.
 */
package com.quadenor.androidtdf.applicationwide.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TktsBoothInfo implements Parcelable {

	private int boothId = -1;
	public String shortName = "";
	public String fullName = "";
	private boolean isOpen = false;
	public String waitTime = "";

	private String streetAddress = "";
	private String city = "";
	private String state = "";
	private String zipCode = "";

	public String columnZeroHeader = "";
	public String columnOneHeader = "";

	/**
	 * Stays at (0, 0) when coordinates are not parsed.
	 */
	public LatLng coordinates = new LatLng(0.0, 0.0);
	public List<HoursOfOperation> hoursOfOperation = new ArrayList<TktsBoothInfo.HoursOfOperation>();

	/**
	 * Null data keeps all defaults. Keys are read in order and the first missing or mistyped one
	 * stops parsing, leaving later fields at defaults; only WaitTime is optional, falling back to
	 * "Booth is Closed".
	 */
	public TktsBoothInfo(JSONObject data) {

		if (data != null) {
			try {
				boothId = data.getInt("BoothID");
				shortName = data.getString("Name");
				fullName = data.getString("FullName");
				isOpen = data.getBoolean("IsOpen");
				waitTime = data.optString("WaitTime", "Booth is Closed");
				streetAddress = data.getString("StreetAddress");
				city = data.getString("City");
				state = data.getString("State");
				zipCode = data.getString("Zip");
				coordinates = parseCoordinates(data);
				hoursOfOperation = parseHoursOfOperation(data);
				columnZeroHeader = data.getString("ColumnZeroHeader");
				columnOneHeader = data.getString("ColumnOneHeader");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public boolean isBoothOpen() {
		return this.isOpen;
	}

	/**
	 * Latitude and Longitude arrive as strings and are parsed to doubles, e.g. "40.75" becomes
	 * 40.75.
	 */
	private LatLng parseCoordinates(JSONObject data) throws JSONException {
		JSONObject c = data.getJSONObject("Coordinates");

		double latitude = Double.parseDouble(c.getString("Latitude"));
		double longitude = Double.parseDouble(c.getString("Longitude"));

		return new LatLng(latitude, longitude);
	}

	/**
	 * A malformed entry throws out of the loop, so the constructor keeps its default empty list.
	 */
	private List<HoursOfOperation> parseHoursOfOperation(JSONObject data)
			throws JSONException {
		List<HoursOfOperation> openHours = new ArrayList<TktsBoothInfo.HoursOfOperation>();
		JSONArray openHourList = data.getJSONArray("HoursOfOperation");

		for (int i = 0; i < openHourList.length(); ++i) {
			JSONObject operation = openHourList.getJSONObject(i);
			openHours.add(new HoursOfOperation(operation));
		}

		return openHours;
	}
	public void getCurrentDay() {
	}

	public static final Creator<TktsBoothInfo> CREATOR = new Creator<TktsBoothInfo>() {
		public TktsBoothInfo createFromParcel(Parcel source) {
			return new TktsBoothInfo(source);
		}

		public TktsBoothInfo[] newArray(int size) {
			return new TktsBoothInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor.
		dest.writeInt(this.boothId);
		dest.writeString(this.shortName);
		dest.writeString(this.fullName);
		dest.writeString(this.waitTime);
		dest.writeString(this.streetAddress);
		dest.writeString(this.city);
		dest.writeString(this.state);
		dest.writeString(this.zipCode);
		dest.writeParcelable(this.coordinates, flags);
		dest.writeByte((byte) (this.isOpen ? 1 : 0));
		dest.writeString(this.columnZeroHeader);
		dest.writeString(this.columnOneHeader);
		// Count goes first so the reader knows how many entries follow; e.g. two entries write 2,
		// then two five-field records.
		dest.writeInt(this.hoursOfOperation.size());
		for (HoursOfOperation hours : this.hoursOfOperation) {
			hours.writeToParcel(dest);
		}
	}

	private TktsBoothInfo(Parcel source) {
		this.boothId = source.readInt();
		this.shortName = source.readString();
		this.fullName = source.readString();
		this.waitTime = source.readString();
		this.streetAddress = source.readString();
		this.city = source.readString();
		this.state = source.readString();
		this.zipCode = source.readString();
		this.coordinates = source.readParcelable(LatLng.class.getClassLoader());
		this.isOpen = source.readByte() != 0;
		this.columnZeroHeader = source.readString();
		this.columnOneHeader = source.readString();
		// Counts down from the stored size, appending entries in the order they were written.
		for (int i = source.readInt(); i > 0; --i) {
			this.hoursOfOperation.add(new HoursOfOperation(source));
		}
	}

	/**
	 * Joins street, city, state and zip with ", ".
	 */
	public String getBoothAddress() {
		return String.format("%s, %s, %s, %s", this.streetAddress,
				this.city, this.state, this.zipCode);
	}

	/**
	 * Non-static inner class, so each entry is bound to its TktsBoothInfo instance.
	 */
	public class HoursOfOperation {
		public int openHoursId;
		public String day = "";

		public String startTime = "";
		public String endTime = "";
		public String column = "";

		/**
		 * A missing key stops parsing and leaves that field and the ones after it at their
		 * defaults.
		 */
		public HoursOfOperation(JSONObject opHourInfo) {
			try {
				this.openHoursId = opHourInfo.getInt("OpenHoursID");
				this.day = opHourInfo.getString("Day");
				this.startTime = opHourInfo.getString("StartTime");
				this.endTime = opHourInfo.getString("EndTime");
				this.column = opHourInfo.getString("Column");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads the fields in the order writeToParcel writes them.
		 */
		private HoursOfOperation(Parcel source) {
			this.openHoursId = source.readInt();
			this.day = source.readString();
			this.startTime = source.readString();
			this.endTime = source.readString();
			this.column = source.readString();
		}

		private void writeToParcel(Parcel dest) {
			dest.writeInt(this.openHoursId);
			dest.writeString(this.day);
			dest.writeString(this.startTime);
			dest.writeString(this.endTime);
			dest.writeString(this.column);
		}

		private String getHours() {
			return String.format("%s - %s", this.startTime,
					this.endTime);
		}

		/**
		 * Two-item list: the day, then "start - end", e.g. "10:00 - 20:00".
		 */
		public List<String> getOperationInfo() {
			List<String> info = new ArrayList<String>();
			info.add(day);
			info.add(getHours());
			return info;
		}

		/**
		 * Exact string compare; a column other than "0" or "1" belongs to neither section.
		 */
		public boolean isFirstSection() {
			return column.equals("0");
		}

		public boolean isSecondSection() {
			return column.equals("1");
		}
	}
}
