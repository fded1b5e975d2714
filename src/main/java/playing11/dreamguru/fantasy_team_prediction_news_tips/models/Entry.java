/*
 * Read-only holder filled by JSON mapping, with no setters. Each text field is wrapped in Text,
 * and a field missing from the JSON stays null, so check the wrapper before calling get$t().
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.models;

import java.util.List;

/**
 * One post or page of the feed. Text fields come as {"$t": value}.
 */
public class Entry {
    private Text id;
    private Text title;
    private Text updated;
    private Text published;
    private Text content;
    private List<Link_> link;
    private List<Category> category;

    public Text getId() {
        return id;
    }

    public Text getTitle() {
        return title;
    }

    public Text getUpdated() {
        return updated;
    }

    public Text getPublished() {
        return published;
    }

    public Text getContent() {
        return content;
    }

    public List<Link_> getLink() {
        return link;
    }

    public List<Category> getCategory() {
        return category;
    }
}
