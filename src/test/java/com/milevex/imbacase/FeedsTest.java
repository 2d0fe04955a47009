/*
 * Exercises the feeds screen: post order, likes with their instant update and later server answer,
 * hiding empty text, and opening video posts. openFeeds shows FeedsFragment and forces a measure
 * and layout so the RecyclerView creates its rows; row then finds a row by any text it shows, so
 * only the order check depends on positions. Like state is read from the button's number and from
 * the resource id its left compound drawable was created from.
 */
package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.texts;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milevex.imbacase.ui.fragments.feeds.FeedsFragment;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    private static final String WELCOME = "Welcome! Open a case every day and collect puzzle pieces.";
    private static final String VIDEO_POST = "How trading works, in two minutes:";

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Test
    public void postsShowNewestFirstAndALikeIsKeptByTheServer() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        AppTestSupport.signIn(activity, "feeds-1");
        RecyclerView list = openFeeds(activity);
        // Three rows are laid out; the checks below fix their order: guest artist post, video
        // post, welcome post.
        assertEquals(3, list.getChildCount());
        assertEquals("Guest artist", ((TextView) list.getChildAt(0).findViewById(R.id.author_name)).getText().toString());
        assertEquals(VIDEO_POST, ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertEquals(WELCOME, ((TextView) list.getChildAt(2).findViewById(R.id.text)).getText().toString());

        TextView like = row(list, WELCOME).findViewById(R.id.like_btn);
        // The like button's text is the like count as a plain number.
        final int before = Integer.parseInt(like.getText().toString());
        // Meanwhile another client likes it: the row shows the server's count once it answers.
        AppTestSupport.backend().likeElsewhere(1);
        like.performClick();
        // Count and filled icon change at once on click, before any reply arrives.
        assertEquals(before + 1, Integer.parseInt(like.getText().toString()));
        assertEquals(R.drawable.ic_like_filled, icon(like));
        // After the reply the row shows the server's count: the other client's like plus this one,
        // before + 2.
        waitFor(() -> Integer.parseInt(like.getText().toString()) == before + 2);

        // Reopening loads the feed from the server again, so this count and icon come from stored
        // state, not from the old row.
        TextView reloaded = row(openFeeds(activity), WELCOME).findViewById(R.id.like_btn);
        assertEquals(before + 2, Integer.parseInt(reloaded.getText().toString()));
        assertEquals(R.drawable.ic_like_filled, icon(reloaded));
    }

    @Test
    public void aRefusedLikeRollsCountAndIconBack() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        // Signed out, the like request still goes out, but with no auth token, and the server
        // refuses it.
        assertFalse(App.getInstance().getAccountManager().isLoggedIn());
        TextView like = row(openFeeds(activity), WELCOME).findViewById(R.id.like_btn);
        final String before = like.getText().toString();

        like.performClick();
        // The +1 is shown first; the wait then proves it is rolled back to the original text.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(like.getText().toString()));
        waitFor(() -> before.equals(like.getText().toString()));
        assertEquals("POST /api/v1/blog_posts/1/like", AppTestSupport.backend().lastRequest());
        assertNull(AppTestSupport.backend().lastHeader("Auth-Token"));
        assertEquals(R.drawable.ic_like, icon(like));
    }

    @Test
    public void aPostWithoutTextHidesItsTextView() throws Exception {
        RecyclerView list = openFeeds(AppTestSupport.launch(true));
        // The guest artist post has no text, so its text view is gone rather than left blank.
        assertEquals(View.GONE, row(list, "Guest artist").findViewById(R.id.text).getVisibility());
        assertEquals(View.VISIBLE, row(list, WELCOME).findViewById(R.id.text).getVisibility());
    }

    @Test
    public void aVideoPostOpensYouTubeAndOtherPostsOpenNothing() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        RecyclerView list = openFeeds(activity);
        click(row(list, WELCOME).findViewById(R.id.top_container));
        // A click on a post without a video starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(row(list, VIDEO_POST).findViewById(R.id.top_container));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The video post opens a view intent on a vnd.youtube URI.
        assertEquals("vnd.youtube://M7lc1UVf-VE", intent.getDataString());
    }

    private static RecyclerView openFeeds(MainActivity activity) throws Exception {
        activity.showFragment(FeedsFragment.newInstance(), null);
        // The adapter can hold its items before any row exists, so each check measures and lays
        // the list out itself until three rows are created.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.list_view);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 3) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            // A 1080 by 4000 box is tall enough for all three rows at once.
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() >= 3;
        });
        return activity.findViewById(R.id.list_view);
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches any text inside the row as collected by texts, so a row is found by author
            // name or post text alike.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // A missing row fails the calling test right here.
        throw new AssertionError("no row showing " + text);
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs what the click posted, such as starting an activity, before
        // the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(TextView like) {
        // Index 0 of the compound drawables is the left one; the shadow reports which drawable
        // resource it was made from.
        return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
