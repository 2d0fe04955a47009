/*
 * Introductory screen that inflates its layout and binds its root view and done-button handler
 * with ButterKnife. A done click asks the hosting MainActivity to start the first play. The
 * binding made in onCreateView is released in onDestroyView, so each view creation pairs with
 * exactly one unbind.
 */
package com.milevex.imbacase.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milevex.imbacase.MainActivity;
import com.sunwell.studio.realcases.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

/**
 * Shown on the very first start. Its done button leads on to the first free play.
 */
public class IntroFragment extends BaseFragment {

    @BindView(R.id.intro_frag_root)
    ViewGroup mRoot;

    /**
     * Set in onCreateView and used in onDestroyView, which therefore relies on onCreateView having
     * run first.
     */
    private Unbinder unbinder;

    public static IntroFragment newInstance() {
        return new IntroFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.intro_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intro, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Optional
    @OnClick(R.id.intro_done_btn)
    void onDoneBtnClick() {
        MainActivity activity = getMainActivity();
        // getMainActivity can return null, and the click is then ignored.
        if (activity != null) {
            activity.showFirstPlay();
        }
    }
}
