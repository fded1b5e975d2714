/*
 * Maps only href; no other attribute of a link is kept.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.models;

/**
 * A link of an entry: replies, edit, self or alternate.
 */
public class Link_ {
    private String href;

    public String getHref() {
        return href;
    }
}
