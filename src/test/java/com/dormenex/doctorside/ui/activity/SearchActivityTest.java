/*
 * Exercises SearchActivity's two ways of starting a search, the Enter key and the search icon,
 * plus its history tags, building SearchResultActivity from the intent a search starts. enter() is
 * the shared helper: it types a keyword, gives the field focus, sends an Enter key-down and
 * returns the started intent, failing if the intent is not for SearchResultActivity. The history
 * test cycles the activity through its controller so the tags are reloaded, then checks that only
 * the keyword submitted with Enter was kept, that a tag searches again, and that confirming the
 * delete dialog empties the tags.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching consultants by keyword, with the history kept in the search database. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void enterSearchesAndAResultOpensTheConsultant() {
        TestSupport.login("13800000011");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Intent results = enter(search, "王医生");
        assertEquals("王医生", results.getStringExtra("search"));

        SearchResultActivity list = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        await(() -> rows.getAdapter().getItemCount() > 0);
        TestSupport.row(rows, 0).performClick();
        Intent doctor = shadowOf(list).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        // The first result row passes consultant id 11 and its name in the intent to the details
        // screen.
        assertEquals(11, doctor.getIntExtra("doctor_id", 0));
        assertEquals("王医生", doctor.getStringExtra("name"));
    }

    /** Enter records a keyword, the icon does not; a tag searches again; the dialog clears the history. */
    @Test
    public void historyKeepsEnteredKeywordsUntilCleared() {
        TestSupport.login("13800000011");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        // With the field empty, the icon only shows a toast and starts nothing.
        search.findViewById(R.id.search_img).performClick();
        assertEquals("请正确输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        enter(search, "婚姻");
        // 亲子 is submitted with the icon, which does not record history, so after the restart only
        // 婚姻 shows as a tag.
        type(search, R.id.search_ed, "亲子");
        search.findViewById(R.id.search_img).performClick();
        assertEquals("亲子", shadowOf(search).getNextStartedActivity().getStringExtra("search"));
        // The tags are checked after cycling the activity through pause, stop, restart, start and
        // resume, so what is shown is the history loaded on return to the screen.
        controller.pause().stop().restart().start().resume();
        ViewGroup tags = search.findViewById(R.id.recycle_search);
        await(() -> tags.getChildCount() == 1);
        TextView tag = tags.getChildAt(0).findViewById(R.id.text1);
        assertEquals("婚姻", tag.getText().toString());
        // A tag starts a new search with its own text as the search extra.
        tag.performClick();
        assertEquals("婚姻", shadowOf(search).getNextStartedActivity().getStringExtra("search"));

        search.findViewById(R.id.search_delete).performClick();
        // The delete button opens a confirm dialog, and the tags empty only after its confirm view
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> tags.getChildCount() == 0);
    }

    /** Types the keyword and presses Enter; returns the result screen's intent. */
    private static Intent enter(SearchActivity search, String keyword) {
        EditText field = search.findViewById(R.id.search_ed);
        field.setText(keyword);
        // Focus is set on the view and on the shadow activity so the key event reaches a focused
        // field.
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        // Only ACTION_DOWN is sent, so the screen must start the search on key-down alone.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
