/*
 * Shows a privacy policy text one page at a time in a single TextView, with back and forward
 * arrows and a close button. The text comes from an asset chosen by the app's language resource.
 * onCreate builds the views and splits the asset into lines, but nothing is displayed until the
 * first window focus. At that point the page height in lines is known and the first page is drawn.
 * changeText then moves a window of inclusive line indices, startLine to endLine, over the line
 * array, and each button click reports two analytics events before acting.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.MainModule;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyActivity extends Activity {

    private TextView privacyPolicyTxt;
    private Button enterBt;
    private ImageView leftArrow, rightArrow;
    /**
     * First line index of the visible page, inclusive; starts at 0.
     */
    private int startLine;
    /**
     * Last line index of the visible page, inclusive, so a full page holds maxLine + 1 lines; on
     * the last page it may point past the end of the array.
     */
    private int endLine;
    /**
     * Step in lines between pages; 0 means the view has not been measured yet and no page has been
     * drawn.
     */
    private int maxLine;
    private String[] privacyPolicy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.ResUtil.getResId(this, "layout", "google_privacy_policy"));
        initView();
        // Splitting on an optional carriage return before each newline handles both Windows and
        // Unix line endings in the asset. If the asset cannot be read, the array holds one empty
        // string.
        privacyPolicy = readAsset(getLocalLanguageTxt()).split("\\r?\\n");
    }

    /**
     * Maps the ald_language string resource, read through the SDK's application context, to an
     * asset file name. Any value other than the four listed, including one differing only in case,
     * falls back to privacy_policy.txt.
     */
    private String getLocalLanguageTxt() {
        String localLanguage = GameSdkImpl.getInstance().mApplicationContext.getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_language"));
        switch (localLanguage) {
            case "zh":
                return "privacy_policy_zh.txt";
            case "en":
                return "privacy_policy_en.txt";
            case "vi-vn":
                return "privacy_policy_vivn.txt";
            case "ru":
                return "privacy_policy_ru.txt";
            default:
                return "privacy_policy.txt";
        }
    }

    private void initView() {
        enterBt = findViewById(viewId("ald_privacy_policy_enter"));
        privacyPolicyTxt = findViewById(viewId("ald_privacy_policy_txt"));
        // Lets a page taller than the view scroll inside it.
        privacyPolicyTxt.setMovementMethod(new ScrollingMovementMethod());
        leftArrow = findViewById(viewId("ald_privacy_policy_left_arrow"));
        rightArrow = findViewById(viewId("ald_privacy_policy_right_arrow"));

        final Activity context = this;
        enterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click goes to both reporting paths: the analysis helper with its page label
                // and numeric id, and the data report module with the view's resource id.
                AnalysisUtils.getInstance().sendClickEvent(context, "隐私政策界面", "27", "确认按钮");
                sendClickEvent(context, context.getClass().getName(), enterBt.getId(), "enter_privacy");
                finish();
            }
        });

        //上一页
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(context, "隐私政策界面", "25", "左滑按钮");
                sendClickEvent(context, context.getClass().getName(), leftArrow.getId(), "left_arrow_privacy");
                changeText(false);
            }
        });

        //下一页
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(context, "隐私政策界面", "26", "右滑按钮");
                sendClickEvent(context, context.getClass().getName(), rightArrow.getId(), "right_arrow_privacy");
                changeText(true);
            }
        });

    }

    /**
     * Builds the click payload on the user's base analytics data when present, else on an empty
     * object, with element_id sent as a string, and reports it as USER_CLICK. A JSON error drops
     * the event after printing its stack trace.
     */
    private void sendClickEvent(Context context, String pageTitle, int element_id, String element_name) {
        try {
            JSONObject aldData = AnalysisUtils.getInstance().getUserDataBase();
            if (aldData == null) {
                aldData = new JSONObject();
            }
            aldData.put("page_title", pageTitle);
            aldData.put("element_id", String.valueOf(element_id));
            aldData.put("element_name", element_name);
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(context, AdvertStatusEnum.USER_CLICK, aldData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换文本
     */
    private void changeText(boolean forward) {
        // Backward clamps to the first page. With maxLine 20, a page of 20..40 becomes 0..20, and
        // 0..20 stays 0..20. The first call, with both indices at 0, also gives 0..20.
        if (!forward) {
            startLine = Math.max(startLine - maxLine, 0);
            endLine = Math.max(startLine + maxLine, maxLine);
        } else {
            // Forward does nothing once the page already reaches or passes the last line.
            // Otherwise the new page starts on the old endLine, so that line ends one page and
            // begins the next. With 50 lines and maxLine 20 the pages are 0..20, 20..40 and
            // 40..60, and then forward stops.
            if (endLine >= privacyPolicy.length - 1 || startLine >= privacyPolicy.length - 1) {
                return;
            }
            startLine = endLine;
            endLine = endLine + maxLine;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = startLine; i <= endLine; i++) {
            if (i <= privacyPolicy.length - 1) {
                stringBuilder.append(privacyPolicy[i]);
                // A separator follows each printed line whose index is below endLine.
                if (i < endLine) {
                    stringBuilder.append(System.lineSeparator());
                }
            }
        }
        privacyPolicyTxt.setText(stringBuilder.toString());
    }


    private int viewId(String name) {
        return Utils.ResUtil.getResId(this, "id", name);
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. On an IOException it prints the trace and returns an empty string, and the
     * stream is closed in finally on every path.
     */
    private String readAsset(String fileName) {
        InputStream is = null;
        try {
            is = getApplicationContext().getResources().getAssets().open(fileName);

            int len = is.available();

            byte[] buffer = new byte[len];
            is.read(buffer);
            return new String(buffer);

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The view height is only known after layout, which is why page size is set here, once:
        // later focus changes keep the page the reader is on. Both operands are int, so the
        // division truncates: a height of 1000 and a line height of 48 give 20.
        if (maxLine == 0) {
            maxLine = (int) Math.ceil(Math.ceil(privacyPolicyTxt.getHeight() / privacyPolicyTxt.getLineHeight()));
            // With startLine at 0, the backward call draws the first page, 0 to maxLine.
            changeText(false);
        }
    }
}
