/*
 * Holder for one reward task, with the fields the class comment above lists plus displayType and
 * text. The no-argument constructor leaves every number at 0 and every String null, and the other
 * constructor sets only displayType.
 */
package cn.com.galtero.android.browser.model;

/**
 * taskType --任务类型 1新手任务。2日常任务，3永久任务。 missionType --任务标记。 grantLimitType --领取状态 0不可领取。
 * 1可领取。2已领取。 taskId --任务Id taskName --任务名称 taskIcon --任务图标
 * taskDetail --任务详细内容 goldNum --金币奖励数量 limitDaily --每日上限
 * limitPermanantly --最大上限次数 currentCount --当前已完成次数 action --跳转地址
 */
public class TaskRewardsInfo {

    /**
     * Kept as a String even though the listed kinds are the numbers 1 to 3, so comparisons must
     * use the text form, e.g. "2".
     */
    private String taskType;
    private int taskId;
    /**
     * Spelled missoin in the field and in both accessors, so a rename must change all three
     * together.
     */
    private int missoinType;
    /**
     * No field is named grantLimitType, and this class does not say whether tasksStatus or
     * received carries its 0, 1 and 2 codes.
     */
    private int tasksStatus;
    private int received;
    private String taskName;
    private String taskIcon;
    /**
     * Extra text not named in the class comment; null until set.
     */
    private String text;
    public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	private String taskDetail;
    private int goldNum;
    /**
     * The daily and overall caps sit beside currentCount; this class only stores them and checks
     * none of them against the others.
     */
    private int limitDaily;
    private int limitPermanantly;
    private int currentCount;
    private String action;
    /**
     * Set through the int constructor or the setter, and 0 otherwise.
     */
    private int displayType;

    public TaskRewardsInfo() {
    }
    
    public TaskRewardsInfo(int displayType) {
        this.displayType = displayType;
    }
    
    public int getMissoinType () {
    	return missoinType;
    }
    
    public void setMissoinType(int missoinType) {
    	this.missoinType = missoinType;
    }
    
    public String getTaskType() {
        return taskType;
    }
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
    public int getTaskId() {
        return taskId;
    }
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
    public String getTaskName() {
        return taskName;
    }
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    public String getTaskIcon() {
        return taskIcon;
    }
    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }
    public String getTaskDetail() {
        return taskDetail;
    }
    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }
    public int getGoldNum() {
        return goldNum;
    }
    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }
    public int getLimitDaily() {
        return limitDaily;
    }
    public void setLimitDaily(int limitDaily) {
        this.limitDaily = limitDaily;
    }
    public int getLimitPermanantly() {
        return limitPermanantly;
    }
    public void setLimitPermanantly(int limitPermanantly) {
        this.limitPermanantly = limitPermanantly;
    }
    public int getCurrentCount() {
        return currentCount;
    }
    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    
    public int getTasksStatus() {
        return tasksStatus;
    }

    
    public void setTasksStatus(int tasksStatus) {
        this.tasksStatus = tasksStatus;
    }

    
    public String getAction() {
        return action;
    }

    
    public void setAction(String action) {
        this.action = action;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

}
