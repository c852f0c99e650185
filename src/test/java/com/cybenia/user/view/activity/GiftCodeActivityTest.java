/*
 * Opens GiftCodeActivity the way players reach it: through two taps on the review popup, using the
 * intent those taps start. It then checks that the screen shows the gift code from
 * GoodCommentInfo, copies it to the clipboard with a toast, and closes from its close row.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.cybenia.channel.SDKApi;
import com.cybenia.common.module.personal_popup.GoodCommentInfo;
import com.cybenia.common.module.personal_popup.GoodCommentView;
import com.cybenia.user.distribute.ThirdSDKFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GiftCodeActivityTest {

    /**
     * Resolves a view id by name in the activity's package; an unknown name gives 0 and
     * findViewById then returns null.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void showsAndCopiesTheGiftCodeAfterTheReviewPopup() {
        // A plain SDKApi gives the popup a pay type whose openReview it can call.
        ThirdSDKFactory.registerPayType(new SDKApi());
        // GoodCommentInfo has no public setter.
        ReflectionHelpers.setField(GoodCommentInfo.getInstance(), "type", "positive_reviews");
        ReflectionHelpers.setField(GoodCommentInfo.getInstance(), "giftCode", "GIFT-7Q");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new GoodCommentView(game).init(game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Dialog popup = ShadowDialog.getLatestDialog();
        // The first tap asks for a review, the second opens GiftCodeActivity; the intent it starts
        // is built into the screen below.
        popup.findViewById(id(game, "good_common_img")).performClick();
        popup.findViewById(id(game, "good_common_img")).performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();

        GiftCodeActivity screen = Robolectric.buildActivity(GiftCodeActivity.class, opened).setup().get();
        assertEquals("GIFT-7Q", ((TextView) screen.findViewById(id(screen, "ald_gift_code_tv"))).getText().toString());

        // Tapping the code row puts the code on the clipboard and toasts "Copied".
        screen.findViewById(id(screen, "ald_gift_code_lin")).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-7Q", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // The close row reuses the ald_switch_account_guest_mode id, and tapping it finishes the
        // screen.
        screen.findViewById(id(screen, "ald_switch_account_guest_mode")).performClick();
        assertTrue(screen.isFinishing());
    }
}
