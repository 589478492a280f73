/*
 * A Robolectric test for the consent dialog. It checks that the description text holds exactly two
 * clickable agreement links, and that each link starts the matching agreement page, which shows
 * that agreement's text. Finally it checks that the use button closes the dialog with RESULT_OK.
 */
package com.obsavex.clear.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.set.PrivateActivity;
import com.obsavex.clear.ui.set.UserServiceAgreementActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The consent dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void showsTextWithTwoAgreementLinksAndButtonReturnsOk() {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        TextView desc = dialog.findViewById(R.id.dialog_desc);
        Spanned text = (Spanned) desc.getText();
        assertTrue(text.toString().startsWith("请您在使用前仔细阅读"));
        // Exactly two clickable spans must be set on the description.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] words = {"《用户服务协议》", "《隐私政策》"};
        Class<?>[] pages = {UserServiceAgreementActivity.class, PrivateActivity.class};
        for (ClickableSpan link : links) {
            // A link that starts at offset 10 is taken as the first agreement and any other as the
            // second; the next check confirms the words covered by the span.
            int i = text.getSpanStart(link) == 10 ? 0 : 1;
            assertEquals(words[i], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            // Calling onClick with the TextView fires the link without any touch handling.
            link.onClick(desc);
            Intent next = shadowOf(dialog).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            // The page shows its agreement.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), next).setup().get();
            // The expected text comes from the page's own string resources.
            String agreement = page.getString(i == 0 ? R.string.user_service_agreement_text : R.string.private_agreement_text);
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string; exactly one view
            // must show the agreement.
            page.getWindow().getDecorView().findViewsWithText(found, agreement, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
        }

        dialog.findViewById(R.id.dialog_use).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog finishes with RESULT_OK for whatever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }
}
