/*
 * Represents a forum section keyed by a string pid, with its pname text, logo, latest topic title,
 * daily post count, two timestamps and optional child sections. Identity rests on pid: equals
 * compares pid strings and hashCode parses pid as an integer, so instances work as hash set and
 * map keys. getLetter, getRawName and getName derive values from pname and store them back into
 * the letter and name fields, so getCarSereiesName and toString only show a name after one of
 * those calls or setName has run.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;
import java.util.List;

/**
 * 【文章说明】 论坛板块信息实体类
 */
public class Forum implements Serializable {

    private static final long serialVersionUID = 1623420185257031050L;
    // 论坛版块primarykey 自动收集字段
    private String CollectId;
    // 论坛板块id
    private String pid;
    // 论坛板块名称
    private String pname;
    private String letter = "";
    private String name = "";
    // 论坛缩略图地址
    private String logo = "";
    // 最新话题标题
    private String latestTopicTitle = "";
    // 当日主贴数量
    private int todayPostCount = 0;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int hashCode() {
        int id = 0;
        // pid 不是合法整数时退回字符串哈希值
        try {
            // A trimmed numeric pid hashes to its own value, so " 12 " gives 12; a null pid throws
            // here and lands in the catch, as does a number beyond int range.
            id = Integer.valueOf(pid.trim());
        }catch (Exception e){
            id = pid == null ? 0 : pid.hashCode();
        }
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if(o!=null&&o instanceof Forum){
            // Compares pid exactly, without the trim used in hashCode, so " 12" and "12" are
            // unequal yet both hash to 12, which the hashCode contract allows; a subclass instance
            // with the same pid also matches.
            return pid == null ? ((Forum)o).getPid() == null : pid.equals(((Forum)o).getPid());
        }else{
            return false;
        }
    }

    public String getLogo() {
        return logo;
    }

    private boolean hasRequestNewData = false;

    public boolean isHasFecheredNewData() {
        return hasRequestNewData;
    }

    public void setHasRequestNewData(boolean hasRequestNewData) {
        this.hasRequestNewData = hasRequestNewData;
    }

    public String getCollectId() {
        return CollectId;
    }

    private long time;

    private long updateTime;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    private String section;

    public String getLatestTopicTitle() {
        return latestTopicTitle;
    }

    public void setLatestTopicTitle(String latestTopicTitle) {
        this.latestTopicTitle = latestTopicTitle;
    }

    public int getTodayPostCount() {
        return todayPostCount;
    }

    public void setTodayPostCount(int todayPostCount) {
        this.todayPostCount = todayPostCount;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void setCollectId(String collectId) {
        CollectId = collectId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    @Override
    public String toString() {
        return "Forum [CollectId=" + CollectId + ", pid=" + pid + ", pname="
                + pname + ", logo=" + logo + ", latestTopicTitle="
                + latestTopicTitle + ", todayPostCount=" + todayPostCount
                + ", name=" + name + "]";
    }

    public String getLetter() {
        try {
            if(getPname()!=null&&!("".equals(getPname()))){
                // Takes the first space-separated token and caches it, so "B BMW 3" gives "B"; if
                // pname is only spaces, split returns an empty array, indexing throws, and the
                // catch keeps the previous letter.
                letter = getPname().split(" ")[0];
            }
        }catch (Exception e){

        }

        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }


    public String getRawName(){
        try {
            if(getPname()!=null&&!("".equals(getPname()))){
                // Copies pname into name; with a null or empty pname the earlier name, initially
                // empty, is returned instead.
                name = getPname();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 获取车系名称
     */
    public String getName() {
        try {
            if(getPname()!=null&&!("".equals(getPname()))){
                // Uses the second token when there are at least two, else the first: "B BMW 3"
                // gives "BMW", "Audi" gives "Audi", and "A  B" with two spaces gives an empty
                // string from the empty token between them.
                String[] s = getPname().split(" ");
                if(s.length>1){
                    name = s[1];
                }else {
                    name = s[0];
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns only the cached name, so it reflects whichever of getName, getRawName or setName ran
     * last.
     */
    public String getCarSereiesName(){
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Child sections of the same type, null until set; serializing a Forum also writes this whole
     * subtree.
     */
    private List<Forum> children;

    public List<Forum> getChildren() {
        return children;
    }

    public void setChildren(List<Forum> children) {
        this.children = children;
    }
}
