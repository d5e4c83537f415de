/*
 * Sets up a certified consultant with one follower and one followed account through the backend
 * API. It checks the Mine tab's counters, then opens the public profile from the card and checks
 * that the stored login still belongs to that consultant.
 */
package com.dormenex.doctorside.ui.fragmet;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.ui.activity.Accounts.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.ui.activity.Accounts;
import com.dormenex.doctorside.ui.activity.InformationActivity;
import com.dormenex.doctorside.utlis.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile card and counters on the Mine tab, and the public profile behind it. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void cardCountsNewFansAndOpensThePublicProfile() {
        int id = TestSupport.certify(Accounts.fresh(), "吴老师");
        String fan = TestSupport.newUser()[2];
        // The new user follows the consultant, which gives one fan and the "+1" new-fan badge.
        TestSupport.post("api/home/doguanzhu", fan, "oid", String.valueOf(id));
        // The consultant follows account 21, which gives the followed count of 1.
        TestSupport.post("api/home/doguanzhu", Accounts.token(), "oid", "21");

        Activity main = Accounts.mine();
        assertEquals("吴老师", text(main, R.id.mine_nickname));
        assertEquals("1", text(main, R.id.mine_vermicelli));
        assertEquals("1", text(main, R.id.mine_attention_num));
        assertEquals("0", text(main, R.id.mine_star));
        assertEquals("+1", text(main, R.id.news_fans));
        assertEquals("90后", text(main, R.id.mine_aye));

        Accounts.click(main, R.id.mine_compile);
        // Opening the profile first asks for confirmation, and only then is the profile activity
        // started.
        Accounts.confirm();
        InformationActivity profile = Accounts.next(main, InformationActivity.class);
        await(() -> "吴老师".equals(text(profile, R.id.name)));
        assertEquals("1", text(profile, R.id.tv_vermicelli));
        // Viewing the profile must not replace the logged-in user's saved info.
        assertEquals(id, LoginUtils.getInfo(profile).getUserId());
        // Visiting the profile leaves the new-fan badge shown on the Mine tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_fans).getVisibility());
    }
}
