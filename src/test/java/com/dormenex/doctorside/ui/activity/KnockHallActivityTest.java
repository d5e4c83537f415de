/*
 * Drives the question hall through Robolectric against the test backend. A helper opens the hall,
 * finds the fixed question's row, presses its rob button and builds the details screen from the
 * started intent, and the grab tests then use that screen. Accounts and logins come from
 * TestSupport before any screen is built. Network work finishes asynchronously, so each step waits
 * on a visible result (a toast, a dialog, a started intent or a row count) before acting again.
 * Other tests check paging at the end of the list, and that an answer's recording still loading in
 * the background stays silent once the details screen is destroyed.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alex.voice.SPlayer;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Grabbing a question in the Ask Hall. */
@RunWith(RobolectricTestRunner.class)
public class KnockHallActivityTest {
    /**
     * openFromHall uses this text both to find the question's row and to confirm that the details
     * screen has loaded. The hall intent for this question must carry askid 101.
     */
    private static final String QUESTION = "考试前总是紧张得睡不着，怎么放松下来？";

    @Test
    public void grabFromTheHallThenAnswerNow() {
        String[] me = TestSupport.newConsultant();
        TestSupport.login(me[1]);
        ProblemDetailsActivity details = openFromHall();
        details.findViewById(R.id.problem).performClick();
        // The grab's dialog appears only after the server answers, so the success toast is read
        // once the dialog is up.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("抢题成功", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's swift button starts MyAnswerActivity, which Robolectric records as the
        // details screen's next started activity.
        dialog.findViewById(R.id.swift).performClick();
        assertEquals(MyAnswerActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // A second grab of the same question by the same consultant gets the already-grabbed toast
        // instead.
        details.findViewById(R.id.problem).performClick();
        await(() -> "您已抢过该题".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Someone not yet certified is sent to the certification data screen. */
    @Test
    public void anUncertifiedGrabLeadsToCertification() {
        String[] me = TestSupport.newUser();
        TestSupport.login(me[1]);
        // Robolectric's grantPermissions makes the app's permission checks pass without any
        // request.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProblemDetailsActivity details = openFromHall();
        details.findViewById(R.id.problem).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(DoctorDataActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing status extra fails this check just as a wrong
        // value does.
        assertEquals(4, next.getIntExtra("status", 0));
    }

    /** Scrolling to the end of the first page loads the next one (the oldest questions). */
    @Test
    public void theEndOfTheListLoadsTheNextPage() {
        TestSupport.login(TestSupport.newUser()[1]);
        KnockHallActivity hall = Robolectric.buildActivity(KnockHallActivity.class).setup().get();
        RecyclerView list = hall.findViewById(R.id.ask_recycle);
        // The first page holds exactly ten rows, so position 9 below is its last row.
        await(() -> list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        // Idling the main looper for five seconds lets the smooth scroll finish and the scroll
        // handling request the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> list.getAdapter().getItemCount() > 10);
        int last = list.getAdapter().getItemCount() - 1;
        // Newest questions come first, so once the second page arrives the bottom row holds one of
        // the oldest questions.
        assertEquals("总是拖延，事情不到最后一刻不做。", ((TextView) TestSupport.row(list, last).findViewById(R.id.item_content)).getText().toString());
    }

    /** The hall's row of the test question, its rob button, and the details screen it opens. */
    private static ProblemDetailsActivity openFromHall() {
        KnockHallActivity hall = Robolectric.buildActivity(KnockHallActivity.class).setup().get();
        RecyclerView list = hall.findViewById(R.id.ask_recycle);
        // Rows appear only after the hall's request returns.
        await(() -> list.getAdapter().getItemCount() > 0);
        int row = 0;
        // Walks the rows from the top until one shows the test question, so the question must be
        // on the loaded page.
        while (!QUESTION.contentEquals(((TextView) TestSupport.row(list, row).findViewById(R.id.item_content)).getText())) {
            row++;
        }
        TestSupport.row(list, row).findViewById(R.id.item_rob).performClick();
        Intent open = shadowOf(hall).getNextStartedActivity();
        // 101 is the test question's id; the default of 0 means a missing extra also fails.
        assertEquals(101, open.getIntExtra("askid", 0));
        ProblemDetailsActivity details = Robolectric.buildActivity(ProblemDetailsActivity.class, open).setup().get();
        // Details load their text asynchronously, so callers receive the screen only after it
        // shows the question.
        await(() -> QUESTION.contentEquals(((TextView) details.findViewById(R.id.item_content)).getText()));
        return details;
    }

    /** Leaving the question while my answer's recording still loads: it does not start playing once loaded. */
    @Test
    public void aRecordingStillLoadingStaysSilentAfterLeaving() {
        String[] me = TestSupport.newConsultant();
        // Gives this consultant an answer to question 101 with a recording URL before login, so
        // the details list shows it as theirs.
        TestSupport.answer(me, "101", "https://consult-api.example/uploads/answer.mp3", "50");
        TestSupport.login(me[1]);
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a duration of 50000 ms and a preparation delay of 2000 ms, so
        // the recording is still preparing when the screen is torn down below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50000, 2000));
        ActivityController<ProblemDetailsActivity> details = Robolectric.buildActivity(ProblemDetailsActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ProblemDetailsActivity.class).putExtra("askid", 101)).setup();
        RecyclerView answers = details.get().findViewById(R.id.recycler);
        await(() -> answers.getAdapter().getItemCount() > 0);
        int mine = 0;
        // The row whose mine marker is visible is this consultant's answer.
        while (TestSupport.row(answers, mine).findViewById(R.id.mine).getVisibility() != View.VISIBLE) {
            mine++;
        }
        TestSupport.row(answers, mine).findViewById(R.id.item_voice).performClick();
        // The screen is destroyed right after the click, inside the two-second preparation delay.
        details.pause().stop().destroy();
        // Three seconds runs past the preparation delay, so a finished load would have had time to
        // start playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(SPlayer.instance().isPlaying());
    }
}
