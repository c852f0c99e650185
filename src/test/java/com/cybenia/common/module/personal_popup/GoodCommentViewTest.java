/*
 * Exercises the review popup built by GoodCommentView and its UploadImageView activity. setUp
 * registers an SDKApi whose openReview records the activity it gets, and fills the shared
 * GoodCommentInfo with a review type and gift code. show() builds the popup and returns
 * Robolectric's latest dialog. tap() finds a popup view by resource name, and nextScreen() names
 * the activity started, if any. The tests check that the review is asked for before the gift code
 * screen opens, and that a gallery pick sets positiveloadingOne.
 */
package com.cybenia.common.module.personal_popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.cybenia.channel.SDKApi;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.view.activity.GiftCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodCommentViewTest {
    /**
     * Each openReview call adds its activity here, so the list size counts the review requests.
     */
    private final List<Activity> reviewed = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // The popup calls openReview on the registered pay type, so this anonymous SDKApi receives
        // it.
        ThirdSDKFactory.registerPayType(new SDKApi() {
            @Override
            public void openReview(boolean isDomestic, Activity activity) {
                reviewed.add(activity);
            }
        });
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GoodCommentInfo info = GoodCommentInfo.getInstance();
        info.type = "positive_reviews";
        info.giftCode = "GIFT-1";
        info.url = null;
    }

    private Dialog show() {
        // A 4x4 bitmap is enough to build the popup; the test only inspects the dialog it shows.
        new GoodCommentView(game).init(game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog dialog, String id) {
        // getIdentifier returns 0 for an unknown name, so a mistyped id gives a null view and a
        // NullPointerException on the click.
        View view = dialog.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
        view.performClick();
    }

    private String nextScreen() {
        // Each call takes the next started intent off Robolectric's queue, so a second call
        // without a new start returns null.
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstTapAsksForReviewSecondOpensGiftCode() {
        Dialog dialog = show();
        // The first tap asks for a review through the registered SDKApi and keeps the popup open.
        tap(dialog, "good_common_img");
        assertEquals(Collections.singletonList(game), reviewed);
        assertTrue(dialog.isShowing());
        assertNull(nextScreen());

        // The second tap closes the popup and starts GiftCodeActivity.
        tap(dialog, "good_common_img");
        assertFalse(dialog.isShowing());
        assertEquals(GiftCodeActivity.class.getName(), nextScreen());
    }

    @Test
    public void closeOpensGiftCodeOnlyAfterReview() {
        Dialog dialog = show();
        // Closing before any review dismisses the popup without starting a screen.
        tap(dialog, "good_common_cancel");
        assertFalse(dialog.isShowing());
        assertNull(nextScreen());

        dialog = show();
        tap(dialog, "good_common_img");
        // After one review tap, closing leads on to the gift code screen instead.
        tap(dialog, "good_common_cancel");
        assertFalse(dialog.isShowing());
        assertEquals(GiftCodeActivity.class.getName(), nextScreen());
    }

    @Test
    public void pictureFromGalleryMarksTheGiftRequested() {
        // Setting up UploadImageView makes it start an ACTION_PICK for a result right away, which
        // the next line takes.
        GoodCommentView.UploadImageView upload = Robolectric.buildActivity(GoodCommentView.UploadImageView.class).setup().get();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The flag is reset so the later assertion proves receiveResult set it.
        GoodCommentInfo.getInstance().positiveloadingOne = false;

        // A RESULT_OK with an empty Intent is enough to set the flag and finish the activity.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent());

        assertTrue(GoodCommentInfo.getInstance().positiveloadingOne);
        assertTrue(upload.isFinishing());
    }
}
