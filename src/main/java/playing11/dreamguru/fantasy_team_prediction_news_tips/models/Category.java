/*
 * Single-field JSON holder whose term is the label text.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.models;

/**
 * A label, as {"term": name}.
 */
public class Category {
    private String term;

    public String getTerm() {
        return term;
    }
}
