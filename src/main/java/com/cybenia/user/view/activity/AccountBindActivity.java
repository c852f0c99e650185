package com.cybenia.user.view.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.fragment.AccountBindMainFragment;

/**
 * Account binding screen: shows the bind choices first, and the fragments swap each other in
 * through rePlaceFragment. Activity results go to the fragment on screen.
 */
public class AccountBindActivity extends BaseActivity {
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rePlaceFragment(AccountBindMainFragment.newInstance());
    }

    public void rePlaceFragment(Fragment fragment) {
        mCurrentFragment = fragment;
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int setOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
