/*
 * Shows a popup dialog with a given bitmap and reacts to clicks according to the type, gift code
 * and URL held in GoodCommentInfo. For the "positive_reviews" type, the first image click launches
 * the review flow, and a later click closes the dialog and opens the gift code screen when a gift
 * code exists. Any URL opens in a viewer and closes the dialog. The activity and dialog are static
 * and shared with the click listeners, while clickNum is per view and is reset by init. The nested
 * helpers poll for a touchable window, load a background image from a URL, and pick a gallery
 * image before setting a GoodCommentInfo flag.
 */
package com.cybenia.common.module.personal_popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybenia.base.tools.Utils;
import com.cybenia.base.tools.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.GiftCodeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoodCommentView extends LinearLayout implements View.OnClickListener {

    /**
     * Static fields, so each init call replaces the activity and dialog used by every listener and
     * nested class.
     */
    static Activity mActivity;
    static GoodCommentDialog goodCommentDialog;
    ExecutorService executorService;


    public GoodCommentView(Context context) {
        super(context);
    }

    public GoodCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call creates and shows a new dialog and resets clickNum. Views are looked up in the
     * dialog only after show().
     */
    public void init(Activity activity, Bitmap bitmap) {
        mActivity = activity;
        this.executorService = Executors.newCachedThreadPool();
        clickNum = 0;
        goodCommentDialog = new GoodCommentDialog(mActivity);
        goodCommentDialog.setCanceledOnTouchOutside(false);
        goodCommentDialog.setCancelable(true);
        goodCommentDialog.show();

        // Resource ids are resolved by name at runtime through Utils.ResUtil, so the dialog layout
        // must contain views named good_common_img and good_common_cancel.
        good_common_img = goodCommentDialog.findViewById(Utils.ResUtil.getResId(activity, "id", "good_common_img"));
        good_common_img.setImageBitmap(bitmap);


        click_back = goodCommentDialog.findViewById(Utils.ResUtil.getResId(activity, "id", "good_common_cancel"));
        // Raises the close button in its parent's drawing order so it stays above the image.
        click_back.bringToFront();

        good_common_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.d("点击-个性化弹窗内容页面");
                if (!TextUtils.isEmpty(GoodCommentInfo.getInstance().getType())) {

                    if (GoodCommentInfo.getInstance().getType().equals("positive_reviews")) {
                        // clickNum example: the first click sees 0, raises it to 1 and launches
                        // the review flow. The second click sees 1, dismisses the dialog and opens
                        // GiftCodeActivity if a gift code is set.
                        if (clickNum == 0) {
                            clickNum = clickNum + 1;
                            GameSdkImpl.getInstance().launchReviewFlow(GoodCommentView.mActivity);

                        } else if (clickNum>0) {

                            goodCommentDialog.dismiss();
                            if (!TextUtils.isEmpty(GoodCommentInfo.getInstance().getGiftCode())) {
                                Logger.d("GoodCommentInfo.getInstance().getGiftCode():" + GoodCommentInfo.getInstance().getGiftCode());
                                Intent intentc = new Intent(mActivity, GiftCodeActivity.class);
                                mActivity.startActivity(intentc);

                            }
                        }
                    }


                    Logger.d("GoodCommentInfo.getInstance().getType():" + GoodCommentInfo.getInstance().getType());
                }

                // This check runs regardless of the type branch above. With a URL set, even the
                // first positive_reviews click also opens the URL and dismisses the dialog.
                if (!TextUtils.isEmpty(GoodCommentInfo.getInstance().getUrl())) {
                    Uri uri = Uri.parse(GoodCommentInfo.getInstance().getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);

                    goodCommentDialog.dismiss();
                }


            }
        });
        click_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("点击-个性化弹窗关闭按钮");
                // clickNum is above 0 only after at least one positive_reviews image click, so
                // closing before that never opens the gift code screen.
                if(clickNum>0){
                    if (!TextUtils.isEmpty(GoodCommentInfo.getInstance().getGiftCode())) {
                        Logger.d("GoodCommentInfo.getInstance().getGiftCode():" + GoodCommentInfo.getInstance().getGiftCode());
                        Intent intentc = new Intent(mActivity, GiftCodeActivity.class);
                        mActivity.startActivity(intentc);



                    }

                }
                // The click callback already runs on the UI thread, where runOnUiThread executes
                // the dismiss immediately.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        goodCommentDialog.dismiss();
                    }
                });
            }
        });

    }
    /**
     * Counts image clicks in the positive_reviews path and is reset to 0 by init.
     */
    int clickNum = 0;

    /**
     * Checks every 1500 ms on the main looper, starting 1500 ms after the call, and runs onReady
     * once when the window becomes touchable. If the window becomes touchable at 4 s, checks run
     * at 1.5, 3.0 and 4.5 s, and onReady runs at 4.5 s. Polling stops for good if the activity is
     * null or finishing.
     */
    public static void waitUntilTouchable(Activity activity, Runnable onReady) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    Log.e("TouchableWatcher", "Activity 已结束，停止检测");
                    return;
                }

                boolean touchable = isWindowTouchable(activity);
                Log.d("TouchableWatcher", "窗口是否可触摸: " + touchable);

                if (touchable) {
                    Log.d("TouchableWatcher", "检测到 Activity 可触摸，执行 action()");
                    onReady.run();
                } else {
                    handler.postDelayed(this, 1500); // 继续监听
                }
            }
        }, 1500);
    }

    private static boolean isWindowTouchable(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // The window is touchable when the FLAG_NOT_TOUCHABLE bit is clear in its layout flags.
        return (attrs.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    @Override
    public void onClick(View v) {

    }

    public static class ImageBackgroundLoader {
        /**
         * Downloads and decodes the image off the UI thread through AsyncTask, then sets it as the
         * view's background on the UI thread. Any exception yields null, which leaves the current
         * background unchanged.
         */
        public static void setBackgroundFromUrl(final ImageView imageView, final String imageUrl) {
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        URL url = new URL(imageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        // try-with-resources closes the stream first, then the finally block
                        // disconnects the connection whether or not decoding succeeded.
                        try (InputStream input = connection.getInputStream()) {
                            return android.graphics.BitmapFactory.decodeStream(input);
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                        imageView.setBackground(drawable);
                    }
                }
            }.execute();
        }
    }

    ImageView good_common_img, click_back;

    /**
     * Only sets the positive-loading flag on GoodCommentInfo, and code that reads that flag acts
     * on it.
     */
    static void requestGift() {
        GoodCommentInfo.getInstance().setPositiveloadingOne(true);
    }

    /**
     * Opens the gallery picker as soon as it is created and exposes itself through the static
     * instance field. When any result with data returns it sets the gift flag, and in every case
     * it then finishes.
     */
    public static class UploadImageView extends Activity {

        public static UploadImageView instance = null;

        public UploadImageView() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);// 打开手机中的相册
            Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(innerIntent, 0x0000);
            instance = this;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a null data intent skips the flag, and requestCode and resultCode play no part
            // in the decision.
            if (data == null) {
                finish();
                return;
            }
            requestGift();
            finish();
        }

    }
}
