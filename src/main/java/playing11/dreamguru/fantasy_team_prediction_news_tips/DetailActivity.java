package playing11.dreamguru.fantasy_team_prediction_news_tips;

import android.os.Bundle;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PostBean;

/**
 * A post, shown like a page. From the feed it comes as a PostBean under "item", from a
 * notification as its feed URL under "url"; either way the post is loaded by that URL.
 */
public class DetailActivity extends PageViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PostBean item = (PostBean) getIntent().getSerializableExtra("item");
        if (item != null)
            getIntent().putExtra("url", item.getUrl()).putExtra("title", item.getTitle());
        super.onCreate(savedInstanceState);
    }
}
