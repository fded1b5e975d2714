/*
 * Loads the images of HTML text shown in a TextView. getDrawable returns an empty placeholder at
 * once and starts a Picasso load of the source, first passed through ApiHelper.localUrl. When the
 * bitmap arrives it is scaled, put inside the placeholder, and the TextView's text is set again so
 * the layout picks up the new size. The placeholder also holds the load's Target until the load
 * ends.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;

/**
 * Supplies the images of HTML shown in a TextView: each is loaded with Picasso, scaled to the
 * view's width, and the text is laid out again when it arrives.
 */
public class PicassoImageGetter implements Html.ImageGetter {
    private TextView textView;
    private Context context;

    public PicassoImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final ImageDrawable drawable = new ImageDrawable();
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
                // Uses the view's width once it is laid out, otherwise the bitmap's own width. The
                // height keeps the aspect ratio: a 400x200 bitmap in a 720-pixel-wide view becomes
                // 720x360.
                int width = textView.getWidth() > 0 ? textView.getWidth() : bitmap.getWidth();
                image.setBounds(0, 0, width, width * bitmap.getHeight() / bitmap.getWidth());
                drawable.image = image;
                drawable.setBounds(image.getBounds());
                // Setting the same text again makes the TextView lay out and measure once more.
                // Until then the placeholder has zero bounds and takes up no space.
                textView.setText(textView.getText());
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso holds targets weakly, so the drawable keeps this one alive until it loads.
        drawable.target = target;
        Picasso.get().load(ApiHelper.localUrl(source)).into(target);
        return drawable;
    }

    /**
     * Placeholder handed to Html: it draws the loaded image when there is one and keeps the Target
     * reachable.
     */
    private static class ImageDrawable extends BitmapDrawable {
        Drawable image;
        Target target;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until onBitmapLoaded has run, which includes every load that fails.
            if (image != null)
                image.draw(canvas);
        }
    }
}
