/*
 * The field name $t matches the JSON key, so mapping fills it by name.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.models;

/**
 * A Blogger value of the form {"$t": value}.
 */
public class Text {
    private String $t;

    public String get$t() {
        return $t;
    }
}
