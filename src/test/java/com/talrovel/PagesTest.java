package com.talrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.scontacts.GifWebView;
import com.android.scontacts.initial.Legal;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PagesTest extends AppTestCase {

    /**
     * Compares the title view's text with the given string resource, then clicks the back icon;
     * isFinishing is true once finish() has been called.
     */
    private static void opensWithTextAndClosesOnBack(Class<? extends Activity> type, int title) {
        Activity page = Robolectric.buildActivity(type).setup().get();
        assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.iconback).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void faqsAndLegalOpenAndCloseOnTheBackIcon() {
        opensWithTextAndClosesOnBack(Faqs.class, R.string.title_activity_faqs);
        opensWithTextAndClosesOnBack(Legal.class, R.string.title_activity_legal);
    }

    @Test
    public void gifPagesLoadFromTheAssets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int gif = 1; gif <= 2; gif++) {
            GifWebView view = new GifWebView(activity, gif);
            String url = shadowOf(view).getLastLoadedUrl();
            assertEquals("file:///android_asset/gif" + gif + ".html", url);
            // Cutting the asset prefix turns the URL of gif 1 into the asset name gif1.html.
            try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(page.readAllBytes()).contains("background:#"));
            }
        }
    }
}
