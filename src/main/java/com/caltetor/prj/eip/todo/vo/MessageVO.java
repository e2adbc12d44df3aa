/*
 * Carries one message entry: its id, type, title, two status flags, an icon string, a web page
 * URL, a webapp name and a task instance id. Every field is reached through a plain getter and
 * setter. The nested MessageType class lists the string constants ALL, POSTPONED and HISTORY.
 */
package com.caltetor.prj.eip.todo.vo;

public class MessageVO {

    private String messageId;

    /**
     * A plain String, so the setter accepts any value, not only the MessageType constants.
     */
    private String messageType;

    private String messageTitle;

    /**
     * Both flags default to false and are set independently, so one message can be postponed and
     * waiting for extra exam at the same time.
     */
    private boolean postponed;

    private boolean waitingForExtraExam;

    private String receivedIcon;

    private String webPageUrl;

    private String webappName;

    private String taskInstanceId;

    /**
     * Unlike MessageTypeVO.MsgType, this set includes HISTORY and has no keys for the other
     * categories.
     */
    public static final class MessageType {
        public static final String ALL = "ALL";

        public static final String POSTPONED = "POSTPONED";

        public static final String HISTORY = "HISTORY";
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public boolean isPostponed() {
        return postponed;
    }

    public void setPostponed(boolean postponed) {
        this.postponed = postponed;
    }

    public boolean isWaitingForExtraExam() {
        return waitingForExtraExam;
    }

    public void setWaitingForExtraExam(boolean waitingForExtraExam) {
        this.waitingForExtraExam = waitingForExtraExam;
    }

    public String getReceivedIcon() {
        return receivedIcon;
    }

    public void setReceivedIcon(String receivedIcon) {
        this.receivedIcon = receivedIcon;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public String getWebappName() {
        return webappName;
    }

    public void setWebappName(String webappName) {
        this.webappName = webappName;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }
}
