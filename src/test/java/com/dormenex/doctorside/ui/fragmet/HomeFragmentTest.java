/*
 * Checks the Home tab hosted by MainActivity for consultant accounts made by
 * TestSupport.newConsultant, whose array is used by index: 1 as the login phone, 2 as the token
 * for direct API posts, 0 as a per-account value put into the live title. Each test sets up server
 * state first, logs in, then builds MainActivity and waits on the views it fills. The helpers work
 * together: find searches the view tree depth-first for a TextView showing a given text,
 * clickRowWith climbs from that match to its RecyclerView row and clicks it, next builds the
 * activity for the latest started intent, and rowText reads a question row's content.
 */
package com.dormenex.doctorside.ui.fragmet;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.ui.activity.LiveListActivity;
import com.dormenex.doctorside.ui.activity.MainActivity;
import com.dormenex.doctorside.ui.activity.MyProblemDetailsActivity;
import com.dormenex.doctorside.ui.activity.ShareAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Home tab (hosted by MainActivity): earnings, the mic-link switch, lives, new questions, share. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** An answered question's price shows as today's and total earnings, masked until the box is ticked. */
    @Test
    public void earningsShowAfterAnAnswerAndHideBehindStars() {
        String[] me = TestSupport.newConsultant();
        // Question 101 is answered with an audio link and the value 50; the test then expects a
        // count of 1 and earnings shown as 66.00.
        TestSupport.answer(me, "101", "https://api.example/uploads/a.m4a", "50");
        TestSupport.login(me[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView today = main.findViewById(R.id.today);
        TextView general = main.findViewById(R.id.general);
        TextView allNum = main.findViewById(R.id.all_num);
        // all_num is awaited as the sign the earnings have loaded; the other values are asserted
        // after it.
        await(() -> "1".contentEquals(allNum.getText()));
        assertEquals("1", ((TextView) main.findViewById(R.id.today_num)).getText().toString());
        // Earnings start masked as *** while the box is unticked.
        assertEquals("***", general.getText().toString());
        assertEquals("***", today.getText().toString());

        CheckBox show = main.findViewById(R.id.earnings_check);
        // Ticking shows the amounts, and a second click masks them again.
        show.performClick();
        assertEquals("66.00", general.getText().toString());
        assertEquals("66.00", today.getText().toString());
        show.performClick();
        assertEquals("***", general.getText().toString());
    }

    /** The box and its label start as the server has it, and a click switches it there. */
    @Test
    public void micLinkSwitchIsKeptByTheServer() {
        String[] me = TestSupport.newConsultant();
        // The switch is turned on at the server before login, so the box must come up checked from
        // the server's value.
        TestSupport.post("api/consultant/savelm_switch", me[2], "sta", "1");
        TestSupport.login(me[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox box = main.findViewById(R.id.home_check);
        await(box::isChecked);
        assertEquals("接麦功能已开启", ((TextView) main.findViewById(R.id.home_check_text)).getText().toString());
        // The label changes on the click itself, while the server's reply shows as a toast, which
        // is awaited before myinfo is read back with lm_switch 0.
        box.performClick();
        assertEquals("接麦功能已关闭", ((TextView) main.findViewById(R.id.home_check_text)).getText().toString());
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TestSupport.post("api/home/myinfo", me[2]).getAsJsonObject("data").get("lm_switch").getAsInt());
    }

    /** A room on air is on the banner and in "view all"; a tap only says it can't be entered. */
    @Test
    public void liveRoomsOnTheBannerAndInTheList() {
        String[] me = TestSupport.newConsultant();
        // The title includes me[0] so this account's room can be told apart from other rooms on
        // air.
        String title = "测试直播" + me[0];
        String showid = TestSupport.post("api/lives/openlives", me[2], "title", title).getAsJsonObject("data").get("showid").getAsString();
        // The finally block ends the room with overlives even if an assertion fails, so it does
        // not stay on air for later tests.
        try {
            TestSupport.login(me[1]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View banner = main.findViewById(R.id.banner_view);
            // Rows show the title with 心理咨询 appended, so that combined text is what is searched
            // for.
            await(() -> banner.getVisibility() == View.VISIBLE && find(banner, title + "心理咨询") != null);
            clickRowWith(banner, title + "心理咨询");
            assertEquals("不能进入其他咨询师的直播间", ShadowToast.getTextOfLatestToast());

            main.findViewById(R.id.view_all).performClick();
            Activity list = next(main, LiveListActivity.class);
            // Toasts are reset so the assertion below sees only the toast from the list tap.
            ShadowToast.reset();
            await(() -> find(list.findViewById(R.id.recycler), title + "心理咨询") != null);
            clickRowWith(list.findViewById(R.id.recycler), title + "心理咨询");
            assertEquals("不能进入其他咨询师的直播间", ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.post("api/lives/overlives", me[2], "showid", showid);
        }
    }

    /** After the list reloads, a tap opens the question the row shows (not one from an earlier load). */
    @Test
    public void aTapOpensTheQuestionItsRowShowsAfterAReload() {
        String[] me = TestSupport.newConsultant();
        String[] other = TestSupport.newConsultant();
        TestSupport.login(me[1]);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView asks = main.findViewById(R.id.home_asks);
        await(() -> asks.getAdapter().getItemCount() > 0 && rowText(asks, 0).equals("搬到新城市后很孤独，怎么交到朋友？"));

        // The other consultant posts getkw with askid 102; after the reload the first row shows a
        // different question.
        TestSupport.post("api/consultant/getkw", other[2], "askid", "102");
        // Pausing and resuming the activity reloads the question list.
        controller.pause().resume();
        await(() -> rowText(asks, 0).equals("考试前总是紧张得睡不着，怎么放松下来？"));
        // Tapping the new first row must open askid 101, the question it now shows, not the one at
        // position 0 before the reload.
        TestSupport.row(asks, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(101, open.getIntExtra("askid", 0));

        Activity details = Robolectric.buildActivity(MyProblemDetailsActivity.class, open).setup().get();
        await(() -> "考试前总是紧张得睡不着，怎么放松下来？".contentEquals(((TextView) details.findViewById(R.id.item_content)).getText()));
        assertEquals("￥66.00", ((TextView) details.findViewById(R.id.money)).getText().toString());
    }

    /** Share opens the share screen, which hands an invitation to the system's share sheet. */
    @Test
    public void shareHandsTheInvitationToTheShareSheet() {
        TestSupport.login("13800000011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share).performClick();
        Activity share = next(main, ShareAppActivity.class);
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's text must contain
        // the app name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.app_name)));
    }

    /**
     * Consumes the latest started intent, so call it once per start and before another click
     * starts something else.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) TestSupport.row(list, position).findViewById(R.id.item_content)).getText().toString();
    }

    /** Clicks the laid-out row (a direct child of a RecyclerView) that shows the text. */
    private static void clickRowWith(View root, String text) {
        View view = find(root, text);
        // Climbs parents to the direct child of a RecyclerView, the row that handles clicks; the
        // text must have been found and must sit inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first in child index order, returning the first TextView whose text has the same
     * characters as the given string, or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
