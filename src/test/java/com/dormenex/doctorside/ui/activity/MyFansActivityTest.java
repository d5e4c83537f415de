/*
 * Drives the fans, following and blacklist screens under Robolectric, with server state set up
 * through TestSupport.post before each screen is built, and checks how each row's follow button
 * label changes as follow state changes. Each test starts with Accounts.fresh, then builds the
 * activity and waits for its RecyclerView to lay out rows before clicking. Unfollowing a mutual
 * fan opens a prompt, so that test relies on confirmPrompt to accept it before the label can
 * return to 回关. The tests share no fields.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.utlis.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My fans and following back, the people I follow, and my blacklist, on a fresh account. */
@RunWith(RobolectricTestRunner.class)
public class MyFansActivityTest {

    @Test
    public void followBackMakesMutualAndShowsUnderFollowing() {
        Accounts.fresh();
        // The current user's id is read back from LoginUtils so the new user can follow it by oid.
        int me = LoginUtils.getInfo(androidx.test.core.app.ApplicationProvider.getApplicationContext()).getUserId();
        // Index 2 of the array newUser returns is the token used to post as that user, and index 0
        // is used as that user's oid, as the next test shows.
        String fan = TestSupport.newUser()[2];
        // The new user follows this account, so the fans list has exactly one row, whose button
        // offers 回关 (follow back).
        TestSupport.post("api/home/doguanzhu", fan, "oid", String.valueOf(me));

        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        RecyclerView list = fans.findViewById(R.id.recycler);
        // Rows are laid out only after the list loads, so the row count is awaited rather than
        // asserted right after setup.
        await(() -> list.getChildCount() == 1);
        TextView follow = list.getChildAt(0).findViewById(R.id.attention);
        assertEquals("回关", follow.getText().toString());
        follow.performClick();
        // Following back needs no prompt; the mutual label is awaited rather than asserted right
        // after the click.
        await(() -> "互相关注".equals(follow.getText().toString()));

        // A separate following screen is built to check that the mutual state also shows from that
        // side.
        MyAttentionActivity following = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        RecyclerView rows = following.findViewById(R.id.recycler);
        await(() -> rows.getChildCount() == 1);
        assertEquals("互相关注", ((TextView) rows.getChildAt(0).findViewById(R.id.attention)).getText().toString());
    }

    /** Taking the follow off a mutual fan asks first, from the fans list and from the list of people followed. */
    @Test
    public void unfollowingAMutualFanAsksFirst() {
        Accounts.fresh();
        int me = LoginUtils.getInfo(androidx.test.core.app.ApplicationProvider.getApplicationContext()).getUserId();
        String[] fan = TestSupport.newUser();
        TestSupport.post("api/home/doguanzhu", fan[2], "oid", String.valueOf(me));
        // This account follows the fan back before the screen opens, so the row starts as 互相关注,
        // unlike in the first test.
        TestSupport.post("api/home/doguanzhu", Accounts.token(), "oid", fan[0]);

        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        RecyclerView list = fans.findViewById(R.id.recycler);
        await(() -> list.getChildCount() == 1);
        TextView follow = list.getChildAt(0).findViewById(R.id.attention);
        assertEquals("互相关注", follow.getText().toString());
        follow.performClick();
        // The label only reverts once the prompt's confirm button is clicked.
        confirmPrompt();
        await(() -> "回关".equals(follow.getText().toString()));

        // The follow is restored so the following screen has one row to unfollow.
        TestSupport.post("api/home/doguanzhu", Accounts.token(), "oid", fan[0]);
        MyAttentionActivity following = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        RecyclerView rows = following.findViewById(R.id.recycler);
        await(() -> rows.getChildCount() == 1);
        TextView unfollow = rows.getChildAt(0).findViewById(R.id.attention);
        unfollow.performClick();
        confirmPrompt();
        await(() -> "回关".equals(unfollow.getText().toString()));
        // The server is checked as well: after the second unfollow the fans list for this account
        // reports a total of 0.
        assertEquals(0, TestSupport.post("api/home/fanslist", Accounts.token()).getAsJsonObject("data").get("total").getAsInt());
    }

    /**
     * Fails unless the latest dialog exists and is showing, then clicks its confirm view; only the
     * most recent dialog is looked at, so call it right after the click that should open the
     * prompt.
     */
    private static void confirmPrompt() {
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        prompt.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void blacklistedUserIsRemovedByItsStatusButton() {
        Accounts.fresh();
        // One user is blacklisted on the server before the mine screen opens, so its blacklist
        // counter reads 1.
        TestSupport.post("api/home/doblackuser", Accounts.token(), "oid", "22");
        Activity main = Accounts.mine();
        assertEquals("1", Accounts.text(main, R.id.mine_blacklist));
        Accounts.click(main, R.id.blacklist);
        MyBlackListActivity black = Accounts.next(main, MyBlackListActivity.class);
        RecyclerView list = black.findViewById(R.id.recycler);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.status).performClick();
        // Waiting on the adapter's item count reaching 0 shows the entry left the list's data, not
        // only the laid-out view.
        await(() -> list.getAdapter().getItemCount() == 0);
    }
}
