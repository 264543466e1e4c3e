/*
 * Describes one media item by path, orientation, type, selection flag, length and a video
 * screenshot path, and implements Parcelable so it can be passed between Android components. path,
 * orientation, type and isSelected are public fields that also have accessors, so callers may
 * bypass the accessors. writeToParcel and the Parcel constructor handle the six values in the same
 * order, encoding the enum by ordinal.
 */
package com.mimelio.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowEntity implements Parcelable {

    public String path;
    public int orientation;
    public ShowType type;
    public boolean isSelected;
    private long length;
    private String videoScreenShot;


    public String getVideoScreenShot() {
        return videoScreenShot;
    }

    public void setVideoScreenShot(String videoScreenShot) {
        this.videoScreenShot = videoScreenShot;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Parcels store these constants by ordinal, so inserting or reordering constants changes which
     * type an existing ordinal decodes to; appending at the end keeps earlier ordinals.
     */
    public enum ShowType {
        TYPE_VIDEO, TYPE_IMAGE, TYPE_VOICE, TYPE_CUSTOM;

    }

    public static Creator<ShowEntity> getCreator() {
        return CREATOR;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public ShowEntity() {
    }

    /**
     * Leaves orientation and length at 0 and videoScreenShot null.
     */
    public ShowEntity(String path, ShowType type) {
        this.path = path;
        this.type = type;
    }

    public ShowEntity(String path, int orientation, ShowType type) {
        this.path = path;
        this.orientation = orientation;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ShowType getType() {
        return type;
    }

    public void setType(ShowType type) {
        this.type = type;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.orientation);
        // A null type is written as -1, otherwise its ordinal, so TYPE_IMAGE goes out as 1.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.length);
        dest.writeString(this.videoScreenShot);
    }

    protected ShowEntity(Parcel in) {
        this.path = in.readString();
        this.orientation = in.readInt();
        int tmpType = in.readInt();
        // -1 decodes back to null; any other value indexes values(), so 1 yields TYPE_IMAGE.
        this.type = tmpType == -1 ? null : ShowType.values()[tmpType];
        this.isSelected = in.readByte() != 0;
        this.length = in.readLong();
        this.videoScreenShot = in.readString();
    }

    public static final Creator<ShowEntity> CREATOR = new Creator<ShowEntity>() {
        @Override
        public ShowEntity createFromParcel(Parcel source) {
            return new ShowEntity(source);
        }

        @Override
        public ShowEntity[] newArray(int size) {
            return new ShowEntity[size];
        }
    };
}
