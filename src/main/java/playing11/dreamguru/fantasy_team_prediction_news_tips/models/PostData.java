/*
 * Top-level object of a single-entry response, holding one Entry rather than a list.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.models;

/**
 * Root of a single post or page (alt=json).
 */
public class PostData {
    private Entry entry;

    public Entry getEntry() {
        return entry;
    }
}
