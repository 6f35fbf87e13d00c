/*
 * Plain data holder for official activities. It carries a page of DataEntity entries with paging
 * counts, plus fields for a single activity's title, pictures, link, summary, status, date and hot
 * flag. It has no logic beyond getters and setters, so any parsing or checking of these values
 * happens in the code that fills or reads it.
 */
package cn.com.galtero.android.browser.module.galtero.officialactive;

import java.util.List;

/**
 * 官方活动
 */
public class OfficialActive {
    private List<DataEntity> data;
    /**
     * The paging values total, pageNo and totalPage are held as strings, so callers must parse
     * them before doing arithmetic.
     */
    private String total;
    private String pageNo;
    private String totalPage;
    private String title;
    private String activeImgUrl;
    private String appUrl;
    private String activePic;
    private String summary;
    private String status;
    private String date;
    /**
     * A boolean here, while DataEntity keeps hot as an int; nothing in this class converts one
     * into the other.
     */
    private boolean hot;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActiveImgUrl() {
        return activeImgUrl;
    }

    public void setActiveImgUrl(String activeImgUrl) {
        this.activeImgUrl = activeImgUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getActivePic() {
        return activePic;
    }

    public void setActivePic(String activePic) {
        this.activePic = activePic;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * 官方活动
     */
    public static class DataEntity {
        /**
         * One entry of the data list, with its own title, date, picture and link fields.
         */
        private String title;
        /**
         * An int that stays 0 when never set.
         */
        private int hot;
        private String date;
        private String pic;
        private String appUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getHot() {
            return hot;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }
    }
}
