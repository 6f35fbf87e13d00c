/*
 * Holds one page of check-in results: a code and message, paging counters, a check-in count and a
 * list of member entries, each with a check-in time string, two counters, two flags, a nickname
 * and a user id. All state is in the fields, set and read through plain accessors with no
 * validation, so anything not set stays at 0, false or null.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;
import java.util.List;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so adding or removing
 * members makes copies serialized before the change unreadable.
 */
public class ClubCheckInListData implements Serializable{

    private int checkinCount;
    private int code;
    private String message;
    private int pageCount;
    private int pageNo;
    private int pageSize;
    private int total;
    private String version;

    /**
     * Null until setMemberList runs; the getter returns the stored list itself, and serializing
     * this object only succeeds if that list and its entries are serializable.
     */
    private List<MemberListEntity> memberList;

    public void setCheckinCount(int checkinCount) {
        this.checkinCount = checkinCount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMemberList(List<MemberListEntity> memberList) {
        this.memberList = memberList;
    }

    public int getCheckinCount() {
        return checkinCount;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public String getVersion() {
        return version;
    }

    public List<MemberListEntity> getMemberList() {
        return memberList;
    }

    /**
     * Static, so entries can be built and serialized without an outer instance; it implements
     * Serializable itself because each list element is written as its own object.
     */
    public static class MemberListEntity implements Serializable {
        /**
         * Kept as the text it was given; nothing here parses it into a date.
         */
        private String checkinAt;
        private int continueCheckin;
        private boolean isCheckIn;
        private boolean isVip;
        private String nickname;
        private int totalCheckin;
        private int userId;

        public void setCheckinAt(String checkinAt) {
            this.checkinAt = checkinAt;
        }

        public void setContinueCheckin(int continueCheckin) {
            this.continueCheckin = continueCheckin;
        }

        /**
         * setIsCheckIn with isIsCheckIn, and setIsVip with isIsVip, form bean properties named
         * isCheckIn and isVip, matching the field names for tools that bind by accessor names.
         */
        public void setIsCheckIn(boolean isCheckIn) {
            this.isCheckIn = isCheckIn;
        }

        public void setIsVip(boolean isVip) {
            this.isVip = isVip;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setTotalCheckin(int totalCheckin) {
            this.totalCheckin = totalCheckin;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getCheckinAt() {
            return checkinAt;
        }

        public int getContinueCheckin() {
            return continueCheckin;
        }

        public boolean isIsCheckIn() {
            return isCheckIn;
        }

        public boolean isIsVip() {
            return isVip;
        }

        public String getNickname() {
            return nickname;
        }

        public int getTotalCheckin() {
            return totalCheckin;
        }

        public int getUserId() {
            return userId;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes and numbers and flags are bare, so a null
            // nickname prints as 'null'.
            return "MemberListEntity{" +
                    "checkinAt='" + checkinAt + '\'' +
                    ", continueCheckin=" + continueCheckin +
                    ", isCheckIn=" + isCheckIn +
                    ", isVip=" + isVip +
                    ", nickname='" + nickname + '\'' +
                    ", totalCheckin=" + totalCheckin +
                    ", userId=" + userId +
                    '}';
        }
    }

    @Override
    public String toString() {
        // memberList goes through List.toString, which prints each entry in square brackets using
        // the format above, or just null if no list was set.
        return "ClubCheckInListData{" +
                "checkinCount=" + checkinCount +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", pageCount=" + pageCount +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", total=" + total +
                ", version='" + version + '\'' +
                ", memberList=" + memberList +
                '}';
    }
}
