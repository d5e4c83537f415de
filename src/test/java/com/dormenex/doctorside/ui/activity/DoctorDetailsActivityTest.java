/*
 * Opens another consultant's detail screen as a newly registered user and checks the profile text,
 * follow and unfollow, report, voice intro, chat launch and review tabs. open() builds the screen
 * with the consultant's id, a "search" type and a name as extras. Follow state is kept on the
 * server, so a second screen built for the same id shows it. count() finds the fragment for one
 * tab class and returns its list size, or -1 while none of that class has a view, so the await
 * keeps polling until the tab is laid out.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.rong.MsgDoctorActivity;
import com.dormenex.doctorside.ui.fragmet.ImpressionFragment;
import com.dormenex.doctorside.ui.fragmet.ScoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another consultant's profile, as a new user: follow, reopen followed and unfollow, report, voice intro, private chat. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailsActivityTest {

    @Test
    public void followReportVoiceAndChat() {
        TestSupport.registerNewUser();
        DoctorDetailsActivity screen = open(15, "周顾问");
        // Waiting for the intro ensures the details have loaded before the other fields are read.
        await(() -> "职场压力疏导。".contentEquals(text(screen, R.id.intro)));
        assertEquals("周顾问咨询师", text(screen, R.id.name));
        // The follower count starts at 0 for this consultant.
        assertEquals("0", text(screen, R.id.tv_vermicelli));

        screen.findViewById(R.id.focus).performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", text(screen, R.id.focus));
        // A new screen for the same id has to read the follow state back from the server.
        DoctorDetailsActivity reopened = open(15, "周顾问");
        await(() -> "已关注".equals(text(reopened, R.id.focus)));
        reopened.findViewById(R.id.focus).performClick();
        await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注TA", text(reopened, R.id.focus));

        // Report and voice intro are tried on the first screen; this consultant has no voice, so
        // the intro button only shows a toast.
        screen.findViewById(R.id.jubao).performClick();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.video_intro).performClick();
        assertEquals("咨询师没有提交语音介绍", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.private_chat).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(MsgDoctorActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the consultant's id and name inside a bundle stored under the key
        // putExtra.
        assertEquals(15, chat.getBundleExtra("putExtra").getInt("doctorid"));
        assertEquals("周顾问", chat.getBundleExtra("putExtra").getString("name"));

        // 王医生's two reviews fill the impression and score tabs once each.
        DoctorDetailsActivity wang = open(11, "王医生");
        // The reviews load asynchronously, so the first tab is awaited, and the second is then
        // expected to hold the same two items.
        await(() -> count(wang, ImpressionFragment.class) == 2);
        assertEquals(2, count(wang, ScoreFragment.class));
        assertEquals("连麦时长：2小时", text(wang, R.id.doctor_work_time));
    }

    private static DoctorDetailsActivity open(int id, String name) {
        Intent intent = new Intent().putExtra("doctor_id", id).putExtra("type", "search").putExtra("name", name);
        return Robolectric.buildActivity(DoctorDetailsActivity.class, intent).setup().get();
    }

    private static int count(DoctorDetailsActivity screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped because their recycler does not exist yet.
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) fragment.getView().findViewById(R.id.recycler)).getAdapter();
                // An unset adapter counts as 0 items.
                return adapter == null ? 0 : adapter.getItemCount();
            }
        }
        return -1;
    }

    private static String text(DoctorDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Private chat waits for the consultant's details: with none (the server no longer knows the id) it opens nothing. */
    @Test
    public void privateChatWaitsForTheDetails() {
        TestSupport.login(TestSupport.newUser()[1]);
        // The server does not know id 999999, so the details never arrive and the chat tap must
        // start nothing.
        DoctorDetailsActivity screen = open(999999, "周顾问");
        screen.findViewById(R.id.private_chat).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
