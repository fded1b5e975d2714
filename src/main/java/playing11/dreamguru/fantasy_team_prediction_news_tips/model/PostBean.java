/*
 * Plain serializable holder for one feed post, filled through its setters and read by
 * ListViewAdapter and DetailActivity. Every field is a String, the times included, and callers
 * parse those when they need numbers.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.model;

import java.io.Serializable;

/**
 * A post of the feed, passed to DetailActivity as extra "item". Its natural order is by deadline.
 */
public class PostBean implements Serializable, Comparable<PostBean> {
    private String linkId;
    private String title;
    private String url;
    /**
     * Kept as text; nothing in this class parses it.
     */
    private String postTime;
    private String level;
    private String content;
    private String imgUrl;
    /**
     * Epoch milliseconds as decimal text. ListViewAdapter and compareTo read it with Long.valueOf.
     */
    private String deadLine;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    @Override
    public int compareTo(PostBean other) {
        // Compares as numbers, so "900" sorts before "1000", unlike a string comparison. A null or
        // non-numeric deadline on either side throws NumberFormatException, which ends a sort that
        // calls this.
        return Long.valueOf(deadLine).compareTo(Long.valueOf(other.deadLine));
    }
}
