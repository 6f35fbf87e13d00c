/*
 * Describes an album and its photos for Java serialization. Each nested PhotoInfo is both
 * Serializable and Parcelable, so a single photo can also travel through an Android Parcel. The
 * album keeps its photos in photoList, which starts as an empty ArrayList, and getPhotoList and
 * photoList() both return that same list object. PhotoInfo follows the same Parcel scheme as
 * AlbumFolder: writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package cn.com.galtero.android.browser.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册信息
 */
public class AlbumInfo implements Serializable {
    /**
     * Part of the serialized form. Changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private long clubId;
    private long albumId;
    private String albumName;
    private String coverUrlSmall;
    private long createAt;
    private long createBy;
    private String nickName;
    private String authorPhoto;
    private boolean vip;
    /**
     * Stored apart from photoList, and nothing here keeps it equal to photoList.size(). An album
     * can hold photoSize 20 while its list has 10 entries.
     */
    private int photoSize;
    private String section;
    /**
     * Starts empty rather than null, so callers can add to it at once. setPhotoList replaces the
     * reference outright, including with null.
     */
    private ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAuthorPhoto() {
        return authorPhoto;
    }

    public void setAuthorPhoto(String authorPhoto) {
        this.authorPhoto = authorPhoto;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public ArrayList<PhotoInfo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<PhotoInfo> photoList) {
        this.photoList = photoList;
    }

    /**
     * 相册内的图片，不为null
     */
    public ArrayList<PhotoInfo> photoList() {
        // Returns the same list object as getPhotoList. Changes made through either one are seen
        // by both and are included in later serialization.
        return photoList;
    }

    /**
     * 相册中的一张图片
     */
    public static class PhotoInfo implements Serializable, Parcelable {
        private static final long serialVersionUID = 1L;
        private long albumId;
        private long photoId;
        private String urlBig;
        private String urlSmall;
        private long createBy;
        private long createAt;
        private boolean exception;
        private boolean praised;
        // -1: not fetched yet (the photo viewer then asks the server for both counts)
        private int praiseCount = -1;
        /**
         * Like praiseCount, the -1 start value is written and read as a plain int, so an unfetched
         * count is still -1 on the receiving side of a Parcel.
         */
        private int replyCount = -1;

        public long getAlbumId() {
            return albumId;
        }

        public void setAlbumId(long albumId) {
            this.albumId = albumId;
        }

        public long getPhotoId() {
            return photoId;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public String getUrlBig() {
            return urlBig;
        }

        public void setUrlBig(String urlBig) {
            this.urlBig = urlBig;
        }

        public String getUrlSmall() {
            return urlSmall;
        }

        public void setUrlSmall(String urlSmall) {
            this.urlSmall = urlSmall;
        }

        public long getCreateBy() {
            return createBy;
        }

        public void setCreateBy(long createBy) {
            this.createBy = createBy;
        }

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public boolean isException() {
            return exception;
        }

        public void setException(boolean exception) {
            this.exception = exception;
        }

        public boolean isPraised() {
            return praised;
        }

        public void setPraised(boolean praised) {
            this.praised = praised;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public PhotoInfo() {
        }
    
        /**
         * Field order here must match writeToParcel exactly. The two booleans take one byte each,
         * and any nonzero byte reads back as true.
         */
        protected PhotoInfo(Parcel source) {
            albumId = source.readLong();
            photoId = source.readLong();
            urlBig = source.readString();
            urlSmall = source.readString();
            createBy = source.readLong();
            createAt = source.readLong();
            exception = source.readByte() != 0;
            praised = source.readByte() != 0;
            praiseCount = source.readInt();
            replyCount = source.readInt();
        }
    
        @Override
        public int describeContents() {
            return 0;
        }
    
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(albumId);
            dest.writeLong(photoId);
            dest.writeString(urlBig);
            dest.writeString(urlSmall);
            dest.writeLong(createBy);
            dest.writeLong(createAt);
            dest.writeByte((byte) (exception ? 1 : 0));
            dest.writeByte((byte) (praised ? 1 : 0));
            dest.writeInt(praiseCount);
            dest.writeInt(replyCount);
        }
    
        /**
         * The framework uses this to rebuild a PhotoInfo, or an array of them, from a Parcel. It
         * must stay public static final and keep the name CREATOR.
         */
        public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
            @Override
            public PhotoInfo createFromParcel(Parcel source) {
                return new PhotoInfo(source);
            }
    
            @Override
            public PhotoInfo[] newArray(int size) {
                return new PhotoInfo[size];
            }
        };
    }
}
