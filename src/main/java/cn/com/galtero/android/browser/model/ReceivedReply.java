/*
 * Serves two roles in one mutable bean: the outer fields describe a single reply, while code,
 * resultList, pageNo and total describe a page of replies held as ResultListEntity items. The
 * nested type repeats most reply fields but with different types, so moving data between the two
 * forms needs explicit conversion rather than a plain copy. All accessors store and return values
 * unchanged, with no validation.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 收到的回复
 */
public class ReceivedReply {
    private String replyContent;
    /**
     * replyId is an int here but a long in ResultListEntity; copying the inner value into this
     * field needs a cast that keeps only the low 32 bits.
     */
    private int replyId;
    private int replyType;
    /**
     * replyUserId is a long here, while ResultListEntity keeps it as a String, so matching the two
     * needs a parse or a toString.
     */
    private long replyUserId;
    private String replyUserImg;
    private String replyUserName;
    private long targetId;
    /**
     * time and createTime are separate longs with no unit fixed here; neither is derived from the
     * other.
     */
    private long time;
    private String toReplyContent;
    private long toReplyId;
    private long createTime;
    private long albumId;
    private String urlBig;
    private String urlSmall;
    private long dynaInfoId;
    private long dynaTargetId;
    /**
     * The boolean accessor isPhotoReply gives the property photoReply, whereas the nested int
     * field isPhotoReply, through getIsPhotoReply, gives the property isPhotoReply; the names do
     * not line up across the two types.
     */
    private boolean photoReply;
    /**
     * createBy is a long here but a String in ResultListEntity.
     */
    private long createBy;
    /**
     * code defaults to 0 and this class assigns no meaning to any of its values.
     */
    private int code;
    /**
     * The list is stored and returned by reference, with no copy, and is null until setResultList
     * is called.
     */
    private List<ResultListEntity> resultList;
    private int pageNo;
    /**
     * total is an int here, while RecommendFocus, ReplyModel and ZhuTieModel keep their totals or
     * page counts as Strings.
     */
    private int total;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserImg() {
        return replyUserImg;
    }

    public void setReplyUserImg(String replyUserImg) {
        this.replyUserImg = replyUserImg;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToReplyContent() {
        return toReplyContent;
    }

    public void setToReplyContent(String toReplyContent) {
        this.toReplyContent = toReplyContent;
    }

    public long getToReplyId() {
        return toReplyId;
    }

    public void setToReplyId(long toReplyId) {
        this.toReplyId = toReplyId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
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

    public long getDynaInfoId() {
        return dynaInfoId;
    }

    public void setDynaInfoId(long dynaInfoId) {
        this.dynaInfoId = dynaInfoId;
    }

    public long getDynaTargetId() {
        return dynaTargetId;
    }

    public void setDynaTargetId(long dynaTargetId) {
        this.dynaTargetId = dynaTargetId;
    }

    public boolean isPhotoReply() {
        return photoReply;
    }

    public void setPhotoReply(boolean photoReply) {
        this.photoReply = photoReply;
    }

    public long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 回复
     */
    public static class ResultListEntity {
        /**
         * isPhotoReply is an int, not a boolean, so turning it into the outer photoReply needs an
         * explicit rule that this class does not supply.
         */
        private int isPhotoReply;
        private long albumId;
        private long targetId;
        private String urlBig;
        private int replyType;
        private long dynaInfoId;
        private long replyId;
        /**
         * topicType is a free String; no set of allowed values is checked here.
         */
        private String topicType;
        private long dynaTargetId;
        /**
         * replyUserId and createBy are Strings in this nested type, unlike the long fields of the
         * same names in the outer class.
         */
        private String replyUserId;
        private String replyUserName;
        private long time;
        private String replyContent;
        private String createBy;
        private String toReplyContent;
        private long createTime;

        public int getIsPhotoReply() {
            return isPhotoReply;
        }

        public void setIsPhotoReply(int isPhotoReply) {
            this.isPhotoReply = isPhotoReply;
        }

        public long getAlbumId() {
            return albumId;
        }

        public void setAlbumId(long albumId) {
            this.albumId = albumId;
        }

        public long getTargetId() {
            return targetId;
        }

        public void setTargetId(long targetId) {
            this.targetId = targetId;
        }

        public String getUrlBig() {
            return urlBig;
        }

        public void setUrlBig(String urlBig) {
            this.urlBig = urlBig;
        }

        public int getReplyType() {
            return replyType;
        }

        public void setReplyType(int replyType) {
            this.replyType = replyType;
        }

        public long getDynaInfoId() {
            return dynaInfoId;
        }

        public void setDynaInfoId(long dynaInfoId) {
            this.dynaInfoId = dynaInfoId;
        }

        public long getReplyId() {
            return replyId;
        }

        public void setReplyId(long replyId) {
            this.replyId = replyId;
        }

        public String getTopicType() {
            return topicType;
        }

        public void setTopicType(String topicType) {
            this.topicType = topicType;
        }

        public long getDynaTargetId() {
            return dynaTargetId;
        }

        public void setDynaTargetId(long dynaTargetId) {
            this.dynaTargetId = dynaTargetId;
        }

        public String getReplyUserId() {
            return replyUserId;
        }

        public void setReplyUserId(String replyUserId) {
            this.replyUserId = replyUserId;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getToReplyContent() {
            return toReplyContent;
        }

        public void setToReplyContent(String toReplyContent) {
            this.toReplyContent = toReplyContent;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
