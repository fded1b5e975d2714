/*
 * Serializable carrier for one stored notification, passed whole as the "bean" extra to
 * MyNotificationActivity, which sends its fields again as FCM data. Every field is text; the
 * deadline and times stay strings until something parses them.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.model;

import java.io.Serializable;

/**
 * A received push, as stored by DatabaseHelper. isSeen is "0" until the row is opened.
 */
public class PushBean implements Serializable {
    private String linkId;
    /**
     * Image URL of the push, sent again under the data key "banner".
     */
    private String banner;
    private String level;
    private String title;
    private String deadLine;
    /**
     * The link that AppUtils.getIntent opens, sent again as "post_url".
     */
    private String postUrl;
    private String postTime;
    /**
     * The notification text; a resend replaces it with the typed message.
     */
    private String body;
    private String currentTime;
    private String isSeen;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }

}
