/*
 * Runs the main screen. After binding views, it registers account callbacks and draws the drawer
 * from the current user; on a fresh start it then shows the intro once, or else the Play screen.
 * Drawer items and fragments switch the content through showFragment, which also sets the title.
 * Fragments call showFirstPlay, showBalance, showOfferWall and showVideoOffer; the last two are
 * gated by canEarn and refresh the user after a placement closes. Callbacks added in onCreate are
 * removed in onDestroy, because the LoginManager belongs to App and outlives this activity.
 */
package com.milevex.imbacase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevex.ads.error.OfferWallException;
import com.milevex.ads.offers.OfferWall;
import com.milevex.imbacase.ui.MainNavigationView;
import com.milevex.imbacase.ui.fragments.BaseFragment;
import com.milevex.imbacase.ui.fragments.IntroFragment;
import com.milevex.imbacase.ui.fragments.feeds.FeedsFragment;
import com.milevex.imbacase.ui.fragments.inventory.InventoryFragment;
import com.milevex.imbacase.ui.fragments.play.PlayFragment;
import com.milevex.imbacase.ui.fragments.play.Refreshable;
import com.milevex.imbacase.ui.fragments.puzzles.PuzzlesFragment;
import com.milevex.imbacase.ui.fragments.referral.ReferralFragment;
import com.milevex.imbacase.ui.fragments.transactions.TransactionsFragment;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.Listener;
import com.milevex.share.callback.SessionListener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.login.LoginManager;
import com.milevex.share.login.UserProfile;
import com.milevex.share.model.account.CurrentUser;
import com.squareup.picasso.Picasso;
import com.sunwell.studio.realcases.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * The main screen: toolbar, drawer with the user or the login button, and the fragment shown.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Default-preferences key set to true when the intro is first shown, so later fresh starts
     * open Play instead.
     */
    private static final String INTRO_SHOWN = "intro_shown";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Public, so code outside the activity can reach the drawer menu, for example its
     * setLockedState.
     */
    @BindView(R.id.nav_view)
    public MainNavigationView mNavView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.login_container)
    ViewGroup mLoginContainer;
    @BindView(R.id.feedback_link)
    View mFeedbackLink;

    private Unbinder unbinder;
    /**
     * Views of the drawer's user block, filled by showUser and showBalance.
     */
    private View userBlock;
    private TextView userName;
    private ImageView userPicture;
    private TextView balanceText;

    /**
     * Held in fields so onDestroy can remove the very instances that observeAccount registered.
     */
    private Callback<UserProfile> loginListener;
    private Callback<Object> successListener;
    private Callback<Float> balanceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        userBlock = findViewById(R.id.user_block);
        userName = (TextView) findViewById(R.id.user_name);
        userPicture = (ImageView) findViewById(R.id.user_picture);
        balanceText = (TextView) findViewById(R.id.balance);

        setSupportActionBar(mToolbar);
        // The toolbar becomes the action bar first so the toggle can draw its drawer icon;
        // syncState then matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        mNavView.setNavigationItemSelectedListener(this);
        mFeedbackLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
            }
        });
        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountManager().logOut(MainActivity.this);
            }
        });

        // Callbacks are registered before the first showUser, so account changes after this point
        // update the drawer drawn here.
        observeAccount();
        showUser(getAccountManager().getCurrentUser());

        // Null only on a fresh start; after re-creation the fragment manager brings back the
        // fragment that was shown, so none is added here.
        if (savedInstanceState == null) {
            // A restored user is refreshed from the server, so the drawer shows the server's balance.
            getAccountManager().refreshUser();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefs.getBoolean(INTRO_SHOWN, false)) {
                // Written before the intro is shown, so it appears only once even if the user
                // leaves it at once.
                prefs.edit().putBoolean(INTRO_SHOWN, true).apply();
                showFragment(IntroFragment.newInstance(), null);
            } else {
                showFragment(PlayFragment.newInstance(), null);
            }
        }
    }

    private LoginManager getAccountManager() {
        return App.getInstance().getAccountManager();
    }

    /**
     * Registers the login, success and balance callbacks and the session listener with the shared
     * LoginManager; onDestroy undoes each of them.
     */
    private void observeAccount() {
        loginListener = new Listener<UserProfile>() {
            @Override
            public void onSuccess(UserProfile profile) {
                // Redraws from getCurrentUser rather than from profile; showUser also handles a
                // null user.
                showUser(getAccountManager().getCurrentUser());
                // Sign-in and session end change the case that Play offers: show it anew.
                if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PlayFragment) {
                    showFragment(PlayFragment.newInstance(), null);
                }
            }
        };
        // Only errors matter here: failures of account operations reach the user through
        // showError.
        successListener = new Listener<Object>() {
            @Override
            public void onError(ApiException error) {
                showError(error);
            }
        };
        // Balance updates change only the balance line, not the rest of the user block.
        balanceListener = new Listener<Float>() {
            @Override
            public void onSuccess(Float balance) {
                showBalance(balance);
            }
        };
        getAccountManager().addLoginCallback(loginListener);
        getAccountManager().addSuccessCallback(successListener);
        getAccountManager().addBalanceListener(balanceListener);
        // A rejected token ends the session: the user is signed out and the login shows again.
        getAccountManager().setSessionListener(new SessionListener() {
            @Override
            public void onSessionExpired() {
                getAccountManager().logOut(MainActivity.this);
                showToastResource(R.string.session_expired);
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before unbinding, so no callback reaches views after they are released.
        getAccountManager().removeLoginCallback(loginListener);
        getAccountManager().removeSuccessCallback(successListener);
        getAccountManager().removeBalanceListener(balanceListener);
        // Cleared as well, so an expiring session cannot log out through a destroyed activity or
        // keep a reference to it.
        getAccountManager().clearSessionListener();
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the account manager, which logIn and logOut receive this
        // activity, so it can complete its own flow.
        getAccountManager().onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.login_btn)
    void onLoginButtonClick() {
        getAccountManager().logIn(this);
    }

    /**
     * Null means signed out: the login container shows, and the user block and balance are hidden.
     * A signed-in user fills the name, the picture and the balance.
     */
    private void showUser(CurrentUser user) {
        boolean signedIn = user != null;
        mLoginContainer.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        userBlock.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (signedIn) {
            userName.setText(getString(R.string.user_name_template, user.getFirstName(), user.getLastName()));
            // Asks for a picture at the view's current size; a null or empty URL leaves the image
            // as it is.
            String picture = user.getPictureUrl(userPicture.getWidth(), userPicture.getHeight());
            if (picture != null && !picture.isEmpty()) {
                Picasso.with(this).load(picture).into(userPicture);
            }
            showBalance(user.getBalance());
        } else {
            showBalance(null);
        }
    }

    /**
     * Public so fragments can update the balance. Null hides the line; a number shows it through
     * balance_template, so 12.5 becomes that template filled with 12.5.
     */
    public void showBalance(Float balance) {
        balanceText.setVisibility(balance != null ? View.VISIBLE : View.GONE);
        if (balance != null) {
            balanceText.setText(getString(R.string.balance_template, balance));
        }
    }

    /**
     * The drawer closes for every item. Returning true lets NavigationView mark the item as
     * selected, and unknown ids return false. Settings and Feedback open activities instead of
     * replacing the fragment.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_play:
                showFragment(PlayFragment.newInstance(), null);
                return true;
            case R.id.nav_inventory:
                showFragment(InventoryFragment.newInstance(), null);
                return true;
            case R.id.nav_puzzles:
                showFragment(PuzzlesFragment.newInstance(), null);
                return true;
            case R.id.nav_feeds:
                showFragment(FeedsFragment.newInstance(), null);
                return true;
            case R.id.nav_transactions:
                showFragment(TransactionsFragment.newInstance(), null);
                return true;
            case R.id.nav_referral:
                showFragment(ReferralFragment.newInstance(), null);
                return true;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.nav_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return true;
            default:
                return false;
        }
    }

    /**
     * Arguments are set only when given, so a fragment keeps the ones it already has when
     * arguments is null.
     */
    public void showFragment(Fragment fragment, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        if (fragment instanceof PlayFragment) {
            // After the first free play, playing again opens the regular case.
            ((PlayFragment) fragment).setPlayAgainListener(new Refreshable() {
                @Override
                public void refresh() {
                    showFragment(PlayFragment.newInstance(), null);
                }
            });
        }
        // commitNow replaces synchronously, so findFragmentById in loginListener sees the new
        // fragment at once. AllowingStateLoss lets a replacement from a late callback go through
        // after state is saved, at the cost of that replacement not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitNowAllowingStateLoss();
        // Only a BaseFragment supplies a title; other fragments leave the current title.
        if (fragment instanceof BaseFragment) {
            setTitle(((BaseFragment) fragment).getTitleResId());
        }
    }

    /**
     * Opens Play with IS_FIRST_PLAY set to true, the only path here that passes arguments.
     */
    public void showFirstPlay() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_FIRST_PLAY", true);
        showFragment(PlayFragment.newInstance(), arguments);
    }

    /**
     * Shows the offer wall, where the user earns coins.
     */
    public void showOfferWall() {
        // Nothing is shown unless canEarn passes.
        if (canEarn()) {
            showPlacement(App.getAppComponent().getAdProvider().getOfferwallPlacement());
        }
    }

    /**
     * Shows the video placement that the user's video type picks.
     */
    public void showVideoOffer() {
        if (canEarn()) {
            showPlacement(App.getAppComponent().getAdProvider().getVideoPlacement());
        }
    }

    /**
     * Checks in order. With no user, a toast shows and the drawer opens at the login button. A
     * user with offers disabled sees that user's disabled message in a dialog. Only after both
     * checks is earning allowed.
     */
    private boolean canEarn() {
        CurrentUser user = getAccountManager().getCurrentUser();
        if (user == null) {
            showToastResource(R.string.sign_in_first);
            mDrawerLayout.openDrawer(GravityCompat.START);
            return false;
        }
        if (user.isOfferwallDisabled()) {
            showMessageDialog(user.getOfferwallDisabledMessage());
            return false;
        }
        return true;
    }

    /**
     * One listener per show: onShown records an impression marked as video or not, onClosed
     * refreshes the user, and onError only shows the error, with no refresh.
     */
    private void showPlacement(OfferWall placement) {
        placement.show(this, new OfferWall.Listener() {
            @Override
            public void onShown(OfferWall offerWall) {
                getAccountManager().recordOfferwallImpression(offerWall.isVideo(), new Listener<Object>() {
                });
            }

            @Override
            public void onClosed(OfferWall offerWall) {
                // Coins earned meanwhile are credited on the server: the refreshed user shows them.
                getAccountManager().refreshUser();
            }

            @Override
            public void onError(OfferWallException error) {
                showError(error);
            }
        });
    }
}
