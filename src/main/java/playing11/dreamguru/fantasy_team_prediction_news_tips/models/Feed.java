/*
 * Holder for the feed object: the list of entries and the blog-wide labels. Either list stays null
 * when the JSON leaves it out.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.models;

import java.util.List;

/**
 * The feed's posts and the blog's labels.
 */
public class Feed {
    private List<Entry> entry;
    private List<Category> category;

    public List<Entry> getEntry() {
        return entry;
    }

    public List<Category> getCategory() {
        return category;
    }
}
