/*
 * Turns the two ways of opening a post into one set of intent extras, then marks the matching
 * stored push as seen, all before the parent's setup runs.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import android.os.Bundle;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PostBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.DatabaseHelper;

/**
 * A post, shown like a page. From the feed it comes as a PostBean under "item", from a
 * notification as its feed URL under "url" with its "linkId"; either way the post is loaded by
 * that URL, and the push of the post it shows is marked seen.
 */
public class DetailActivity extends PageViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null when the screen was opened from a notification, which supplies only "url" and
        // "linkId".
        PostBean item = (PostBean) getIntent().getSerializableExtra("item");
        // The extras are copied onto the intent before super.onCreate, so the parent finds "url"
        // under the same key in both launch paths.
        if (item != null)
            getIntent().putExtra("url", item.getUrl()).putExtra("title", item.getTitle());
        String linkId = item != null ? item.getLinkId() : getIntent().getStringExtra("linkId");
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        // checkIfExist guards pushSeen, so a post that never arrived as a push is left alone.
        if (linkId != null && dbHelper.checkIfExist(linkId))
            dbHelper.pushSeen(linkId);
        super.onCreate(savedInstanceState);
    }
}
