/*
 * Type of a system message, with getters and setters only: a name, a description and the ints id,
 * groupType, siteId and templateId. SystemMessage holds one as its type, and no shown code turns
 * these numbers into behaviour.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

/**
 * 系统消息类型
 */
public class MessageType {
    private String name;
    private int id;
    private String description;
    private int groupType;
    private int siteId;
    private int templateId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
