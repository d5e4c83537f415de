/*
 * Sets up a consultant with question 103 grabbed but unanswered and question 101 answered, then
 * inspects MyAnswerActivity's fragments. AnswerThreeFragment holds the in-progress list and the
 * answered list as child fragments. AnswerFourFragment stays hidden until the responder popup
 * picks its entry. Rows are clicked and the started intents are checked for their target class and
 * ids. fragment and list locate the fragments and their recyclers.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.ui.fragmet.AnswerFourFragment;
import com.dormenex.doctorside.ui.fragmet.AnswerOneFragment;
import com.dormenex.doctorside.ui.fragmet.AnswerThreeFragment;
import com.dormenex.doctorside.ui.fragmet.AnswerTwoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My questions in progress and answered, each row opening its screen; the menu switches to 追答. */
@RunWith(RobolectricTestRunner.class)
public class MyAnswerActivityTest {

    @Test
    public void inProgressAndAnsweredRowsOpenTheirScreens() {
        String[] me = TestSupport.newConsultant();
        // Grabbing question 103 through the API leaves it in progress, and the returned anid
        // identifies that open answer.
        String open = TestSupport.post("api/consultant/getkw", me[2], "askid", "103").getAsJsonObject("data").get("anid").getAsString();
        // Answering 101 places it in the answered list.
        TestSupport.answer(me, "101", "https://api.example/uploads/b.m4a", "60");
        TestSupport.login(me[1]);
        // Granted so that the screens' permission checks pass without any request.
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyAnswerActivity screen = Robolectric.buildActivity(MyAnswerActivity.class).setup().get();
        AnswerThreeFragment grabbed = fragment(screen.getSupportFragmentManager().getFragments(), AnswerThreeFragment.class);
        AnswerFourFragment followUp = fragment(screen.getSupportFragmentManager().getFragments(), AnswerFourFragment.class);
        // Only the grabbed tab is shown at first.
        assertTrue(followUp.isHidden());

        // The in-progress list sits in a child fragment of the grabbed tab, so it is looked up
        // through the child fragment manager.
        RecyclerView inProgress = list(fragment(grabbed.getChildFragmentManager().getFragments(), AnswerOneFragment.class));
        await(() -> inProgress.getAdapter().getItemCount() == 1);
        View row = TestSupport.row(inProgress, 0);
        assertEquals("总担心说错话被同事议论，怎么办？", ((TextView) row.findViewById(R.id.answer_content)).getText().toString());
        // The price shows with a yuan sign and two decimals.
        assertEquals("￥30.00", ((TextView) row.findViewById(R.id.answer_money)).getText().toString());
        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(103, next.getIntExtra("askid", 0));
        // The anid extra must match the open answer created above.
        assertEquals(Integer.parseInt(open), next.getIntExtra("anid", 0));

        RecyclerView answered = list(fragment(grabbed.getChildFragmentManager().getFragments(), AnswerTwoFragment.class));
        await(() -> answered.getAdapter().getItemCount() == 1);
        TestSupport.row(answered, 0).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        // Answered rows open ProblemDetailsTwoActivity, not AnswerDetailsActivity.
        assertEquals(ProblemDetailsTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("askid", 0));

        screen.findViewById(R.id.responder).performClick();
        View menu = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a wrapper whose first child is
        // the list.
        ListView items = menu instanceof ListView ? (ListView) menu : (ListView) ((ViewGroup) menu).getChildAt(0);
        // Position 1 is the second entry, the one that switches the screen to 追答.
        items.performItemClick(null, 1, 1);
        // Lets the tab switch run before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("追答", ((TextView) screen.findViewById(R.id.responder)).getText().toString());
        assertFalse(followUp.isHidden());
        assertTrue(grabbed.isHidden());
    }

    /**
     * Returns the first fragment of the given class, or fails the test if there is none.
     */
    private static <T extends Fragment> T fragment(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment) {
        // requireView throws if the fragment has no view yet.
        return fragment.requireView().findViewById(R.id.recycler);
    }
}
