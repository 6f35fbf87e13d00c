/*
 * Holds one club album and its photo list, and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the seven fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR is what the framework calls to rebuild
 * single instances and arrays. The no-arg constructor and the setters fill an instance field by
 * field, with nothing checked or defaulted.
 */
package cn.com.galtero.android.browser.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车友会相册（栏目）
 */
public class AlbumFolder implements Parcelable {
    private long clubId;
    private String clubName;
    private String albunName;
    private long albumId;
    private int picNum;
    private String coverUrlSmall;
    /**
     * Null on an instance built with the no-arg constructor until setPhotos runs. The setter keeps
     * the caller's list reference, so later changes to that list show through getPhotos.
     */
    private List<PhotoGraph> photos;

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getAlbunName() {
        return albunName;
    }

    public void setAlbunName(String albunName) {
        this.albunName = albunName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public List<PhotoGraph> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoGraph> photos) {
        this.photos = photos;
    }

    public AlbumFolder() {
    }

    /**
     * Reads must keep exactly the order and types that writeToParcel writes. Moving or adding a
     * field on one side only shifts every later value, for example putting albunName into
     * clubName.
     */
    protected AlbumFolder(Parcel source) {
        clubId = source.readLong();
        clubName = source.readString();
        albunName = source.readString();
        albumId = source.readLong();
        picNum = source.readInt();
        coverUrlSmall = source.readString();
        // readList appends into an existing list, so an empty one is created first. After
        // unparceling, photos is always an ArrayList, even if the sender held another List type.
        photos = new ArrayList<PhotoGraph>();
        source.readList(photos, PhotoGraph.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(clubId);
        dest.writeString(clubName);
        dest.writeString(albunName);
        dest.writeLong(albumId);
        dest.writeInt(picNum);
        dest.writeString(coverUrlSmall);
        // Each element is written according to its runtime type, so every entry must be a type
        // Parcel can marshal; an unsupported element makes the write throw.
        dest.writeList(photos);
    }

    public static final Creator<AlbumFolder> CREATOR = new Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel source) {
            return new AlbumFolder(source);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };
}
