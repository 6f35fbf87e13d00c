/*
 * Holds a member's standing in one club: club, province and brand names, club, member and forum
 * ids, an admin type and a check-in switch kept as an int. It does no checks beyond turning the
 * switch into a boolean.
 */
package cn.com.galtero.android.browser.model;

/**
 * 【文章说明】
 * 车友会action需求数据列表
 */
public class ClubPermission {
    /**
     * 此车友会的详细信息
     */
    private String clubName = "";
    private String provinceName = "";
    private String brandName = "";
    private long clubId = 0l;
    private int adminType = 0;
    private int checkIn = 0;//签到开关 0：未签到  1：已签到
    private long memberId=0l;
    private long forumId=0l;

    @Override
    public String toString() {
        // No separator sits between the id and the flag: clubId 42 with checkIn 1 prints
        // "id:42checkIn:true ".
        return "id:"+getClubId()+"checkIn:"+isCheckIn()+" ";
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    /**
     * Only the exact value 1 counts, so 0, 2 or -1 all give false; getCheckIn returns the raw int
     * for callers that need the stored number.
     */
    public boolean isCheckIn() {
        return checkIn==1;
    }

    public void setCheckIn(int checkIn) {
        this.checkIn = checkIn;
    }

    public int getCheckIn() {
        return checkIn;
    }

    public long getMemberId(){
        return memberId ;
    }

    public void setMemberId(long memberId){
        this.memberId = memberId ;
    }

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }
}
