/*
 * Models one page of the headline feed as parsed from JSON: the paging numbers, the article list
 * and a list of focus items for the header carousel. addMoreData appends a later page onto the
 * kept list, while refreshData replaces the list's contents. Both copy the paging numbers from the
 * incoming page, so canLoadMore and getPageCount reflect the latest response. The nested classes
 * hold one article row and one carousel entry.
 */
package cn.com.galtero.android.browser.module.headline;

import java.io.Serializable;
import java.util.List;

public class HeadLineBean implements Serializable {

    private int pageNo;
    private int pageSize;
    private int total;

    /**
     * Ceiling division of total by pageSize. A total of 45 with a pageSize of 20 gives 45 / 20 =
     * 2, plus 1 for the remainder of 5, so 3 pages; a total of 40 gives exactly 2. A pageSize of
     * zero throws ArithmeticException.
     */
    public int getPageCount() {
        return total % pageSize > 0 ? total / pageSize + 1 : total / pageSize;
    }

    public boolean canLoadMore() {
        // True while the items covered by pages 1 to pageNo fall short of total. With pageNo 2 and
        // pageSize 20, 40 items are covered, so a total of 45 allows another page and a total of
        // 40 does not.
        return (pageNo) * pageSize < total;
    }

    public boolean isNull() {
        // The server layer uses this to treat a response with no article entries as a failure,
        // even if it carries focus items.
        return data == null || data.size() == 0;
    }

    /**
     * 加载更多
     */
    public void addMoreData(HeadLineBean headLineBean) {
        // Paging values come from the incoming page, so the next canLoadMore check uses that
        // page's pageNo.
        pageNo = headLineBean.getPageNo();
        pageSize = headLineBean.getPageSize();
        total = headLineBean.getTotal();

        // Both this object's list and the incoming list must be non-null. Focus items are
        // replaced, not merged.
        data.addAll(headLineBean.getData());
        focus = headLineBean.getFocus();
    }

    /**
     * 下拉刷新
     */
    public void refreshData(HeadLineBean headLineBean) {
        pageNo = headLineBean.getPageNo();
        pageSize = headLineBean.getPageSize();
        total = headLineBean.getTotal();

        // Clearing and refilling keeps the same list instance, so an adapter holding this list by
        // reference shows the new rows after notifyDataSetChanged.
        data.clear();
        data.addAll(headLineBean.getData());
        focus = headLineBean.getFocus();
    }

    /**
     * Filled by JSON parsing or by setData. It is null until then, and isNull treats null as
     * empty.
     */
    private List<DataEntity> data;

    private List<FocusEntity> focus;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setFocus(List<FocusEntity> focus) {
        this.focus = focus;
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

    public List<DataEntity> getData() {
        return data;
    }

    public List<FocusEntity> getFocus() {
        return focus;
    }

    /**
     * One article row. The list adapter shows count as the comment count, and id and channelId are
     * passed on when a row is opened.
     */
    public static class DataEntity {
        private String articleType;
        private int channelId;
        private String channelName;
        private int count;
        private int downs;
        private String id;
        private String image;
        private String pubDate;
        private String title;
        private int type;
        private int ups;
        private String url;

        public void setArticleType(String articleType) {
            this.articleType = articleType;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDowns(int downs) {
            this.downs = downs;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUps(int ups) {
            this.ups = ups;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getArticleType() {
            return articleType;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public int getCount() {
            return count;
        }

        public int getDowns() {
            return downs;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getPubDate() {
            return pubDate;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getUps() {
            return ups;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One carousel entry. The activity copies its title, image, id, url and topicUrl into each
     * slider.
     */
    public static class FocusEntity {
        private String articleType;
        private String id;
        private String image;
        private String pubDate;
        private String title;
        private String topicUrl;
        private String url;

        public void setArticleType(String articleType) {
            this.articleType = articleType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicUrl(String topicUrl) {
            this.topicUrl = topicUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getArticleType() {
            return articleType;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getPubDate() {
            return pubDate;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicUrl() {
            return topicUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
