/*
 * Immutable pair that AppUtils.getSettingList builds for each level, holding the priority derived
 * for it, which is 1 whenever that level's pushes are off.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.model;

/**
 * A notification level and its priority: 4 high, 3 default, 2 low, 1 muted.
 */
public class NSBean {
    private String level;
    private int priority;

    public NSBean(String level, int priority) {
        this.level = level;
        this.priority = priority;
    }

    public String getLevel() {
        return level;
    }

    public int getPriority() {
        return priority;
    }
}
