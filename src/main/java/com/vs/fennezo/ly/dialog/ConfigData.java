package com.vs.fennezo.ly.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

/**
 * Editor UI and export settings, saved as a parcel (SdkService.restoreObject reads it back with
 * CREATOR). The static URLs are the editor SDK's online resource services.
 */
public class ConfigData implements Parcelable {

    public static final String APP_DATA = "https://sdk-resources.example.com/api/appdata";
    public static final String TYPE_URL = "https://sdk-resources.example.com/api/type";
    public static final String SOUND_URL = "https://sdk-resources.example.com/api/sound";

    public boolean enableCollage = true;
    public boolean enableCover = true;
    public boolean enableGraffiti = true;
    public boolean enableSoundEffect = true;
    public boolean enableDewatermark = true;
    public boolean enableDraft = false;
    public boolean enableWizard = false;
    public boolean enableAutoRepeat = false;
    public int voiceLayoutType = 0;
    public int albumSupportFormatType = 0;
    public int videoProportionType = 0;
    public int albumMediaCountLimit = 0;
    public boolean enableAlbumCamera = true;
    public boolean enableSoundTrack = true;
    public boolean enableDubbing = true;
    public boolean enableSound = true;
    public boolean enableMusicMany = true;
    public boolean enableFilter = true;
    public boolean enableTitling = true;
    public boolean enableSpecialEffects = true;
    public boolean enableEffects = true;
    public boolean enableClipEditing = true;
    public boolean enableImageDuration = true;
    public boolean enableEdit = true;
    public boolean enableTrim = true;
    public boolean enableVideoSpeed = true;
    public boolean enableSplit = true;
    public boolean enableCopy = true;
    public boolean enableProportion = true;
    public boolean enableSort = true;
    public boolean enableText = true;
    public boolean enableReverse = true;
    public boolean enableVolume = true;
    public boolean enaRotate = true;
    public boolean enaFlipVertical = true;
    public boolean enaFlipHorizontal = true;
    public boolean enableLocalMusic = true;
    public boolean enableTitlingAndSpecialEffectOuter = false;
    public boolean enableMV = false;
    public String customApi = "https://sdk-resources.example.com/api/";
    /** Trailer clip appended to exports; null for none. */
    public String videoTrailerPath = null;
    /** Maximum export length in seconds; 0 for no limit. */
    public float exportVideoDuration = 0;
    public boolean enableWatermark = true;
    public int mWatermarkGravity = Gravity.RIGHT | Gravity.BOTTOM;
    public boolean enableTextWatermark = false;

    public ConfigData() {
    }

    protected ConfigData(Parcel in) {
        enableCollage = in.readByte() != 0;
        enableCover = in.readByte() != 0;
        enableGraffiti = in.readByte() != 0;
        enableSoundEffect = in.readByte() != 0;
        enableDewatermark = in.readByte() != 0;
        enableDraft = in.readByte() != 0;
        enableWizard = in.readByte() != 0;
        enableAutoRepeat = in.readByte() != 0;
        voiceLayoutType = in.readInt();
        albumSupportFormatType = in.readInt();
        videoProportionType = in.readInt();
        albumMediaCountLimit = in.readInt();
        enableAlbumCamera = in.readByte() != 0;
        enableSoundTrack = in.readByte() != 0;
        enableDubbing = in.readByte() != 0;
        enableSound = in.readByte() != 0;
        enableMusicMany = in.readByte() != 0;
        enableFilter = in.readByte() != 0;
        enableTitling = in.readByte() != 0;
        enableSpecialEffects = in.readByte() != 0;
        enableEffects = in.readByte() != 0;
        enableClipEditing = in.readByte() != 0;
        enableImageDuration = in.readByte() != 0;
        enableEdit = in.readByte() != 0;
        enableTrim = in.readByte() != 0;
        enableVideoSpeed = in.readByte() != 0;
        enableSplit = in.readByte() != 0;
        enableCopy = in.readByte() != 0;
        enableProportion = in.readByte() != 0;
        enableSort = in.readByte() != 0;
        enableText = in.readByte() != 0;
        enableReverse = in.readByte() != 0;
        enableVolume = in.readByte() != 0;
        enaRotate = in.readByte() != 0;
        enaFlipVertical = in.readByte() != 0;
        enaFlipHorizontal = in.readByte() != 0;
        enableLocalMusic = in.readByte() != 0;
        enableTitlingAndSpecialEffectOuter = in.readByte() != 0;
        enableMV = in.readByte() != 0;
        customApi = in.readString();
        videoTrailerPath = in.readString();
        exportVideoDuration = in.readFloat();
        enableWatermark = in.readByte() != 0;
        mWatermarkGravity = in.readInt();
        enableTextWatermark = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableCollage ? 1 : 0));
        dest.writeByte((byte) (enableCover ? 1 : 0));
        dest.writeByte((byte) (enableGraffiti ? 1 : 0));
        dest.writeByte((byte) (enableSoundEffect ? 1 : 0));
        dest.writeByte((byte) (enableDewatermark ? 1 : 0));
        dest.writeByte((byte) (enableDraft ? 1 : 0));
        dest.writeByte((byte) (enableWizard ? 1 : 0));
        dest.writeByte((byte) (enableAutoRepeat ? 1 : 0));
        dest.writeInt(voiceLayoutType);
        dest.writeInt(albumSupportFormatType);
        dest.writeInt(videoProportionType);
        dest.writeInt(albumMediaCountLimit);
        dest.writeByte((byte) (enableAlbumCamera ? 1 : 0));
        dest.writeByte((byte) (enableSoundTrack ? 1 : 0));
        dest.writeByte((byte) (enableDubbing ? 1 : 0));
        dest.writeByte((byte) (enableSound ? 1 : 0));
        dest.writeByte((byte) (enableMusicMany ? 1 : 0));
        dest.writeByte((byte) (enableFilter ? 1 : 0));
        dest.writeByte((byte) (enableTitling ? 1 : 0));
        dest.writeByte((byte) (enableSpecialEffects ? 1 : 0));
        dest.writeByte((byte) (enableEffects ? 1 : 0));
        dest.writeByte((byte) (enableClipEditing ? 1 : 0));
        dest.writeByte((byte) (enableImageDuration ? 1 : 0));
        dest.writeByte((byte) (enableEdit ? 1 : 0));
        dest.writeByte((byte) (enableTrim ? 1 : 0));
        dest.writeByte((byte) (enableVideoSpeed ? 1 : 0));
        dest.writeByte((byte) (enableSplit ? 1 : 0));
        dest.writeByte((byte) (enableCopy ? 1 : 0));
        dest.writeByte((byte) (enableProportion ? 1 : 0));
        dest.writeByte((byte) (enableSort ? 1 : 0));
        dest.writeByte((byte) (enableText ? 1 : 0));
        dest.writeByte((byte) (enableReverse ? 1 : 0));
        dest.writeByte((byte) (enableVolume ? 1 : 0));
        dest.writeByte((byte) (enaRotate ? 1 : 0));
        dest.writeByte((byte) (enaFlipVertical ? 1 : 0));
        dest.writeByte((byte) (enaFlipHorizontal ? 1 : 0));
        dest.writeByte((byte) (enableLocalMusic ? 1 : 0));
        dest.writeByte((byte) (enableTitlingAndSpecialEffectOuter ? 1 : 0));
        dest.writeByte((byte) (enableMV ? 1 : 0));
        dest.writeString(customApi);
        dest.writeString(videoTrailerPath);
        dest.writeFloat(exportVideoDuration);
        dest.writeByte((byte) (enableWatermark ? 1 : 0));
        dest.writeInt(mWatermarkGravity);
        dest.writeByte((byte) (enableTextWatermark ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel in) {
            return new ConfigData(in);
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };
}
