/*
 * Drives the answer screen for a grabbed question under Robolectric against the test backend.
 * open() grabs question 103 for a new consultant over the API, logs that consultant into the app
 * and builds the activity with the returned answer id. record() then taps the record button twice
 * and fakes the captured audio's length through ShadowMediaPlayer. Each test checks the toast left
 * by save, submit, delete or give-up, and where server state matters it reads the consultant's
 * answer lists over the API. record() must follow open(), because the audio path is read from the
 * screen's preferences only after recording stops.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alex.voice.SPlayer;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Answering a grabbed question by voice (recorder and upload), or giving it up. */
@RunWith(RobolectricTestRunner.class)
public class AnswerDetailsActivityTest {
    /**
     * The question text the server holds for ask id 103; open() polls until the content view shows
     * it, so every test starts only after the question has loaded.
     */
    private static final String QUESTION = "总担心说错话被同事议论，怎么办？";

    /** A recording is saved, previewed and submitted. */
    @Test
    public void aRecordedAnswerIsUploadedAndSubmitted() throws IOException {
        // The returned array is used by index: element 2 is the token for API calls and element 1
        // is what login() takes.
        String[] me = TestSupport.newConsultant();
        AnswerDetailsActivity screen = open(me);
        // 50000 ms is above the 45 s floor that submit enforces, so this recording is accepted.
        record(screen, 50000);
        screen.findViewById(R.id.save).performClick();
        assertEquals("文件已保存", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.playback).performClick();
        // Playback starts asynchronously, so the test polls the shared player instead of asserting
        // at once.
        await(SPlayer.instance()::isPlaying);
        screen.findViewById(R.id.submit).performClick();
        // The success toast is checked only once the screen is finishing, because the upload and
        // submit complete off the click.
        await(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Type 2 lists answered questions; the recorded 50000 ms is expected back as 50 in
        // asr_mis, that is whole seconds.
        JsonArray answered = TestSupport.post("api/consultant/myhuida", me[2], "type", "2").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1, answered.size());
        assertEquals(50, answered.get(0).getAsJsonObject().get("asr_mis").getAsInt());
    }

    /** Submit is refused with no recording, while recording, and for less than 45 s. */
    @Test
    public void submitRefusesMissingRunningAndShortRecordings() throws IOException {
        AnswerDetailsActivity screen = open(TestSupport.newConsultant());
        // With nothing recorded, submit gives the same under-45-seconds toast as a short recording
        // does.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("不得小于45秒", ShadowToast.getTextOfLatestToast());

        // The first tap starts recording, so this submit hits the "stop and save first" refusal.
        screen.findViewById(R.id.img_video).performClick();
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请先停止录制，保存文件", ShadowToast.getTextOfLatestToast());
        // The second tap stops recording and delete discards it, so the next record() starts from
        // an empty state.
        screen.findViewById(R.id.img_video).performClick();
        screen.findViewById(R.id.delete).performClick();

        // 44900 ms is 100 ms short of 45 s, which checks the limit from just below.
        record(screen, 44900);
        screen.findViewById(R.id.submit).performClick();
        assertEquals("不得小于45秒", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Confirming the give-up dialog should release the grabbed question; the await polls the type
     * 1 list until its total drops to 0.
     */
    @Test
    public void givingUpFreesTheSlot() {
        String[] me = TestSupport.newConsultant();
        AnswerDetailsActivity screen = open(me);
        screen.findViewById(R.id.abandon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("确定弃答", ShadowToast.getTextOfLatestToast());
        await(() -> TestSupport.post("api/consultant/myhuida", me[2], "type", "1").getAsJsonObject("data").get("total").getAsInt() == 0);
    }

    /** Grabs the test question and opens the answer screen as a row of my questions does. */
    private static AnswerDetailsActivity open(String[] me) {
        // getkw grabs ask 103 for this consultant and returns the answer id as a string, which is
        // parsed to int for the extra.
        String anid = TestSupport.post("api/consultant/getkw", me[2], "askid", "103").getAsJsonObject("data").get("anid").getAsString();
        TestSupport.login(me[1]);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AnswerDetailsActivity.class)
                .putExtra("askid", 103).putExtra("anid", Integer.parseInt(anid)).putExtra("found_time", 54000);
        // setup() runs the activity through create, start and resume, so the screen begins loading
        // the question at once.
        AnswerDetailsActivity screen = Robolectric.buildActivity(AnswerDetailsActivity.class, intent).setup().get();
        await(() -> QUESTION.contentEquals(((TextView) screen.findViewById(R.id.content)).getText()));
        return screen;
    }

    /** Records through the screen; the device's microphone gives a file of the given length. */
    private static void record(AnswerDetailsActivity screen, int millis) throws IOException {
        screen.findViewById(R.id.img_video).performClick();
        // The hint text confirms that the first tap started recording and the second stopped it.
        assertEquals("点击完成录制", ((TextView) screen.findViewById(R.id.hint)).getText().toString());
        screen.findViewById(R.id.img_video).performClick();
        assertEquals("点击播放", ((TextView) screen.findViewById(R.id.hint)).getText().toString());
        // Robolectric captures no audio, so the test writes three bytes to the path the screen
        // stored, making the file exist and not be empty.
        String path = screen.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).getString("audio_path", "");
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        // From here on, every data source the media player opens reports millis as its duration,
        // which is how the screen measures the recording.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** A deleted recording is not submitted: submit asks for a new one instead of uploading it. */
    @Test
    public void aDeletedRecordingIsNotSubmitted() throws IOException {
        AnswerDetailsActivity screen = open(TestSupport.newConsultant());
        record(screen, 50000);
        // The provider still reports 50000 ms, so the refusal after delete shows that submit
        // checks for a current recording rather than the old file's length.
        screen.findViewById(R.id.delete).performClick();
        screen.findViewById(R.id.submit).performClick();
        assertEquals("不得小于45秒", ShadowToast.getTextOfLatestToast());
    }
}
