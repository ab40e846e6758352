/*
 * Holds one video's metadata in immutable fields, filled either from a JSON object through YTUtil
 * helpers or from a Parcel so it can move between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and types, and CREATOR sends unparcelling
 * to that constructor.
 */
package com.galvimex.ytlib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.ytlib.YTUtil;

import org.json.JSONObject;

public class YTVideo implements Parcelable {

	public final String guid;
	public final String title;
	public final String thumbnail;
	public final int numDislikes;
	public final int seconds;
	public final String description;
	public final String link;
	public final int numLikes;
	public final int numRaters;
	public final String date;
	public final int viewCount;
	public final int average;
	
	/**
	 * JSON keys read by the JSON constructor, each named after the field it fills.
	 */
	private static final String GUID = "guid";
	private static final String TITLE = "title";
	private static final String THUMBNAIL = "thumbnail";
	private static final String NUMDISLIKES = "numDislikes";
	private static final String SECONDS = "seconds";
	private static final String DESCRIPTION = "description";
	private static final String LINK = "link";
	private static final String NUMLIKES = "numLikes";
	private static final String NUMRATERS = "numRaters";
	private static final String DATE = "date";
	private static final String VIEWCOUNT = "viewCount";
	private static final String AVERAGE = "average";

	/**
	 * Reads strings with manageString and counts with manageInt; what a missing key yields depends
	 * on those helpers.
	 */
	public YTVideo(JSONObject ytvideo) {
		guid = YTUtil.manageString(ytvideo, GUID);
		title = YTUtil.manageString(ytvideo, TITLE);
		thumbnail = YTUtil.manageString(ytvideo, THUMBNAIL);
		numDislikes = YTUtil.manageInt(ytvideo, NUMDISLIKES);
		seconds = YTUtil.manageInt(ytvideo, SECONDS);
		description = YTUtil.manageString(ytvideo, DESCRIPTION);
		link = YTUtil.manageString(ytvideo, LINK);
		numLikes = YTUtil.manageInt(ytvideo, NUMLIKES);
		numRaters = YTUtil.manageInt(ytvideo, NUMRATERS);
		date = YTUtil.manageString(ytvideo, DATE);
		viewCount = YTUtil.manageInt(ytvideo, VIEWCOUNT);
		average = YTUtil.manageInt(ytvideo, AVERAGE);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(guid);
		dest.writeString(title);
		dest.writeString(thumbnail);
		dest.writeInt(numDislikes);
		dest.writeInt(seconds);
		dest.writeString(description);
		dest.writeString(link);
		dest.writeInt(numLikes);
		dest.writeInt(numRaters);
		dest.writeString(date);
		dest.writeInt(viewCount);
		dest.writeInt(average);
	}

	/**
	 * Android finds this by its exact public static name to rebuild single instances and arrays.
	 */
	public static final Parcelable.Creator<YTVideo> CREATOR = new Parcelable.Creator<YTVideo>() {
		public YTVideo createFromParcel(Parcel in) {
			return new YTVideo(in);
		}

		public YTVideo[] newArray(int size) {
			return new YTVideo[size];
		}
	};

	/**
	 * Reads the twelve values in exactly the order writeToParcel wrote them.
	 */
	public YTVideo(Parcel in) {
		guid = in.readString();
		title = in.readString();
		thumbnail = in.readString();
		numDislikes = in.readInt();
		seconds = in.readInt();
		description = in.readString();
		link = in.readString();
		numLikes = in.readInt();
		numRaters = in.readInt();
		date = in.readString();
		viewCount = in.readInt();
		average = in.readInt();
	}
}
