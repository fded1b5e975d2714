/*
 * Checks that tapping the first home row opens DetailActivity with that post, and that the screen
 * fills in its title and its HTML content, with the image tag turned into a single ImageSpan.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PostBean;

public class DetailActivityTest extends AppTest {

    @Test
    public void tappingAPostShowsItsTitleAndContentWithImages() throws Exception {
        HomeActivity home = home();
        row(home, R.id.recycler_view, 0).performClick();
        Activity detail = follow(home);
        assertTrue(detail instanceof DetailActivity);
        // The post travels as the Serializable "item" extra. It must match the first home row by
        // linkId.
        PostBean item = (PostBean) detail.getIntent().getSerializableExtra("item");
        assertEquals(home.postsList.get(0).getLinkId(), item.getLinkId());
        // The title is filled in after a load, so the test waits for it before comparing.
        waitFor(() -> text(detail, R.id.tv_title).length() > 0);
        assertEquals("MCI vs LIV Dream11 Prediction, Deadline 16 Dec 2030 11:30 PM", text(detail, R.id.tv_title));
        Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.tv_content)).getText();
        // trim and split leave only the first line of the text rendered from the HTML.
        assertEquals("Line-ups for MCI vs LIV.", content.toString().trim().split("\n")[0]);
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
    }
}
