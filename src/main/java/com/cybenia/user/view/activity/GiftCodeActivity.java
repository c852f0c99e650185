/*
 * Shows a gift code held by the GoodCommentInfo singleton, lets the user copy it to the clipboard
 * by tapping its row, and closes when the other button is tapped. onCreate sets the layout, then
 * initView binds the views and fills in the code, then onclick wires the listeners, which needs
 * the views bound first.
 */
package com.cybenia.user.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.common.module.personal_popup.GoodCommentInfo;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.GameSdkImpl;

public class GiftCodeActivity extends BaseActivity {
    private LinearLayout guestBtn;
    private LinearLayout linCode;

    private TextView giftCodeTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime through Utils.ResUtil rather
        // than through generated R constants.
        setContentView(Utils.ResUtil.getResId(this, "layout", "google_gift_code"));
        initView();
        onclick();

    }

    private void initView() {
        guestBtn = findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_guest_mode"));
        linCode = findViewById(Utils.ResUtil.getResId(this, "id", "ald_gift_code_lin"));
        giftCodeTxt = findViewById(Utils.ResUtil.getResId(this, "id", "ald_gift_code_tv"));
        // The code is read once here for display; the copy handler reads the singleton again, so
        // it copies whatever value is current when the row is tapped.
        giftCodeTxt.setText(GoodCommentInfo.getInstance().getGiftCode());
        AnalysisUtils.getInstance().sendPageEvent(this, "礼包兑换码展示界面");
    }

    private void onclick() {
        linCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.SystemUtil.copy(getApplicationContext(), GoodCommentInfo.getInstance().getGiftCode());
                Utils.ToastUtil.show(GiftCodeActivity.this,
                        getResources().getString(Utils.ResUtil.getResId(GiftCodeActivity.this, "string", "ald_copy_success")), Toast.LENGTH_LONG);
            }
        });

        // This button only closes the screen and leaves the clipboard untouched.
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int setOrientation() {
        // Orientation follows the screenOrientation value held by GameSdkImpl.
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
