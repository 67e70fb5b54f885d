/*
 * An immutable credit record for the cloud music library, built once by
 * UIConfiguration.Builder.setNewCloudMusicUrl and written to and read back from a Parcel as five
 * strings.
 */
package com.dalrivio.api.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The credit the cloud music library asks to be shown with its tracks.
 */
public class CloudAuthorizationInfo implements Parcelable {
    public final String artist;
    public final String homeTitle;
    public final String homeUrl;
    public final String sign;
    public final String licenseImageUrl;

    public CloudAuthorizationInfo(String artist, String homeTitle, String homeUrl, String sign, String licenseImageUrl) {
        this.artist = artist;
        this.homeTitle = homeTitle;
        this.homeUrl = homeUrl;
        this.sign = sign;
        this.licenseImageUrl = licenseImageUrl;
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; a Parcel has no field names,
     * so changing one order without the other shifts every field.
     */
    protected CloudAuthorizationInfo(Parcel in) {
        artist = in.readString();
        homeTitle = in.readString();
        homeUrl = in.readString();
        sign = in.readString();
        licenseImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(homeTitle);
        dest.writeString(homeUrl);
        dest.writeString(sign);
        dest.writeString(licenseImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel readers such as SdkService.restoreObject to rebuild instances.
     */
    public static final Creator<CloudAuthorizationInfo> CREATOR = new Creator<CloudAuthorizationInfo>() {
        @Override
        public CloudAuthorizationInfo createFromParcel(Parcel in) {
            return new CloudAuthorizationInfo(in);
        }

        @Override
        public CloudAuthorizationInfo[] newArray(int size) {
            return new CloudAuthorizationInfo[size];
        }
    };
}
