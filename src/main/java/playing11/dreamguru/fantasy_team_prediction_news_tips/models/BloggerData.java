/*
 * Top-level JSON object of a feed response, holding only the nested feed.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.models;

/**
 * Root of a Blogger JSON feed (alt=json).
 */
public class BloggerData {
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
