/*
 * Robolectric tests of the private chat screen. The first reaches it from a consultant's profile,
 * sends a message, receives a reply through RongIMClient.deliver and checks that both are stored
 * in the conversation. The second certifies a consultant with five service types and checks that
 * the subject tags' styles repeat. shows searches a view tree for text and serves both the test
 * here and the waits.
 */
package com.dormenex.doctorside.rong;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.ui.activity.DoctorDetailsActivity;
import com.dormenex.doctorside.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** From a consultant's profile to the chat with them, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class MsgDoctorActivityTest {

    @Test
    public void privateChatFromTheProfile() {
        // The user is registered and the main screen set up before the profile opens.
        TestSupport.registerNewUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent profile = new Intent().putExtra("doctor_id", 15).putExtra("name", "周顾问");
        DoctorDetailsActivity details = Robolectric.buildActivity(DoctorDetailsActivity.class, profile).setup().get();
        await(() -> ((TextView) details.findViewById(R.id.intro)).getText().length() > 0);
        // Robolectric only records the start, so the chat screen is built from the recorded
        // intent.
        details.findViewById(R.id.private_chat).performClick();
        MsgDoctorActivity chat = Robolectric.buildActivity(MsgDoctorActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();

        assertEquals("周顾问心理咨询", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // The follow notice arrives asynchronously, and a new user has not followed consultant 15.
        await(() -> "您未关注该咨询师，可以发5条咨询".contentEquals(((TextView) chat.findViewById(R.id.guanzhu)).getText()));

        // The input and send views are found by tag within the container.
        View root = chat.findViewById(R.id.container);
        ((EditText) root.findViewWithTag("input")).setText("周老师您好");
        root.findViewWithTag("send").performClick();
        await(() -> shows(root, "我：周老师您好"));
        Message reply = Message.obtain("15", Conversation.ConversationType.PRIVATE, TextMessage.obtain("请讲"));
        RongIMClient.deliver(reply);
        await(() -> shows(root, "请讲"));
        // Exactly two messages are stored: the one sent and the delivered reply.
        assertEquals(2, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "15").size());
    }

    /**
     * Depth-first search that returns true at the first TextView whose text contains the given
     * text. A view that is neither a match nor a ViewGroup gives false, because the loop condition
     * fails at once.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The subject tags take four styles in turn: a fifth subject shows its name in the first style. */
    @Test
    public void theFifthSubjectTakesTheFirstStyle() {
        // newUser returns {id, phone, token}, so index 2 is the token and index 0 the ID.
        String[] consultant = TestSupport.newUser();
        TestSupport.post("api/consultant/submitrz", consultant[2], "service_type", "1,2,3,4,5");
        TestSupport.certify(consultant, "五科咨询师");
        TestSupport.registerNewUser();
        Bundle doctor = new Bundle();
        doctor.putInt("doctorid", Integer.parseInt(consultant[0]));
        doctor.putString("name", "五科咨询师");
        // This entry takes a Bundle under the key "putExtra", holding doctorid and name.
        MsgDoctorActivity chat = Robolectric.buildActivity(MsgDoctorActivity.class, new Intent().putExtra("putExtra", doctor)).setup().get();
        RecyclerView tags = chat.findViewById(R.id.recycler);
        // The adapter stays null until the tags load, so it is checked before its count.
        await(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 5);
        TextView first = TestSupport.row(tags, 0).findViewById(R.id.type_1);
        TextView fifth = TestSupport.row(tags, 4).findViewById(R.id.type_1);
        assertEquals("睡眠障碍", fifth.getText().toString());
        // With four styles used in turn, row index 4 gives 4 mod 4 = 0, the first row's style, so
        // the text colours match.
        assertEquals(first.getCurrentTextColor(), fifth.getCurrentTextColor());
    }
}
