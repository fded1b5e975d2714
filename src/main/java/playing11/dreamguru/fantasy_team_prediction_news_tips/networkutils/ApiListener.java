/*
 * Callback pair for ApiHelper. One of the two methods runs for each request, and the request code
 * tells the caller which request it answers.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils;

import com.android.volley.VolleyError;

/**
 * Answers of ApiHelper, each with the request code it was asked with.
 */
public interface ApiListener {
    void onResponse(String response, int requestCode);

    void onResponseError(VolleyError error, int requestCode);
}
