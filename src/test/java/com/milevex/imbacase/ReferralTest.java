package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.signIn;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milevex.imbacase.ui.fragments.referral.ReferralFragment;
import com.milevex.share.model.referral.ReferralUser;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Test
    public void friendEntersTheCodeAndTheOwnerSeesTheBonus() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        signIn(activity, "referral-owner");
        openReferral(activity);
        // The code is read from the screen once openReferral has waited for it to be non-empty.
        String code = text(activity, R.id.my_code);
        // Before any friend has entered the code, the bonus block is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.total_bonus_block).getVisibility());

        signOut(activity);
        signIn(activity, "referral-friend");
        openReferral(activity);
        ((EditText) activity.findViewById(R.id.enter_code)).setText(code);
        activity.findViewById(R.id.enter_code_btn).performClick();
        // The entry block hides once the code is accepted. Waiting for that ensures activation
        // finished before signing out.
        waitFor(() -> activity.findViewById(R.id.enter_code_block).getVisibility() == View.GONE);

        signOut(activity);
        // The cast below only works because the referral fragment is still the content after
        // switching users, so its onRefresh reloads for the owner.
        signIn(activity, "referral-owner");
        ((ReferralFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        // A swipe keeps the content on screen while it reloads.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_layout).getVisibility());
        waitFor(() -> activity.findViewById(R.id.total_bonus_block).getVisibility() == View.VISIBLE);
        assertEquals("3", text(activity, R.id.total_bonus));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.friends_list)).getAdapter().getItemCount());
    }

    @Test
    public void emptyCodeIsRefusedBeforeTheRequestStarts() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        signIn(activity, "referral-empty");
        openReferral(activity);

        // The click is made with the code field left empty.
        activity.findViewById(R.id.enter_code_btn).performClick();
        assertEquals(activity.getString(R.string.field_required),
                String.valueOf(((EditText) activity.findViewById(R.id.enter_code)).getError()));
        // The check fails before any dialog is shown, and the entry block stays visible for
        // another try.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enter_code_block).getVisibility());
    }

    @Test
    public void friendWithoutLoginShowsFirstAndLastName() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        // The JSON has no login and an amount of 250. The row shows the two names joined by a
        // space, and 250 divided by 100 gives "2.5".
        ReferralUser friend = new Gson().fromJson("{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"amount\":250}", ReferralUser.class);
        // The adapter class is reached by name and its constructor made accessible. The
        // constructor takes the list of friends to show.
        Constructor<?> constructor = Class.forName("com.milevex.imbacase.ui.fragments.referral.ReferralRecyclerViewAdapter")
                .getDeclaredConstructor(List.class);
        constructor.setAccessible(true);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                (RecyclerView.Adapter<RecyclerView.ViewHolder>) constructor.newInstance(Collections.singletonList(friend));

        // The FrameLayout only serves as the parent for inflating the row, with view type 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Ann Lee", ((TextView) holder.itemView.findViewById(R.id.user_login)).getText().toString());
        assertEquals("2.5", ((TextView) holder.itemView.findViewById(R.id.amount)).getText().toString());
    }

    private static void openReferral(MainActivity activity) throws Exception {
        activity.showFragment(ReferralFragment.newInstance(), null);
        // A non-empty code marks the screen as loaded.
        waitFor(() -> text(activity, R.id.my_code).length() > 0);
    }

    private static void signOut(MainActivity activity) throws Exception {
        activity.findViewById(R.id.logout_btn).performClick();
        // The next signIn must start from a signed-out state, so the test waits for the account
        // manager to say so.
        waitFor(() -> !App.getInstance().getAccountManager().isLoggedIn());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
