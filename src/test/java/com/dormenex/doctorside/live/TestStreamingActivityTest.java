/*
 * Robolectric tests drive the older push screen on the room that
 * NewTestStreamingActivityTest.openFromHome saves, so open must run before roomId can read that
 * room from LiveBeanUtils. Chat-room traffic is simulated through RongChatRoomClient.memberJoined
 * and RongIMClient.deliver, and the screen's outgoing signals are checked with assertSent.
 * commentTapped is the shared path to a viewer's dialog: it delivers a text comment, waits for it
 * to be the last row, taps it and returns the StreamPersonDialog that opens.
 */
package com.dormenex.doctorside.live;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.live.NewTestStreamingActivityTest.assertSent;
import static com.dormenex.doctorside.live.NewTestStreamingActivityTest.from;
import static com.dormenex.doctorside.live.NewTestStreamingActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.dialog.InviteLiveDialog;
import com.dormenex.doctorside.dialog.StreamPersonDialog;
import com.dormenex.doctorside.utlis.LiveBeanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.chatroom.base.RongChatRoomClient;

/** The older push screen, on the room Home opened for consultant 11, with customers 21/22 as the audience. */
@RunWith(RobolectricTestRunner.class)
public class TestStreamingActivityTest {

    /** After an invite from a comment, or then from the list, hanging up ends the call of the member last invited. */
    @Test
    public void hangingUpAfterAnInviteEndsTheInvitedMembersCall() {
        TestStreamingActivity room = open().get();
        String roomId = roomId(room);
        // Both members must be listed before any invite, so the test waits for the audience
        // adapter to count exactly 2.
        RongChatRoomClient.memberJoined(roomId, "21");
        RongChatRoomClient.memberJoined(roomId, "22");
        RecyclerView audience = room.findViewById(R.id.recycler_spectator);
        await(() -> audience.getAdapter().getItemCount() == 2);

        // The first invite goes through the comment dialog; hanging up with live_refuse_2 must
        // then end customer 21's call.
        commentTapped(room, roomId, "21", "想连麦").findViewById(R.id.chat_live).performClick();
        room.findViewById(R.id.live_refuse_2).performClick();
        assertSent(roomId, "liveEndCall", "21");

        // The second round invites 21 again from a comment and then 22 from the list, so hanging
        // up must name 22, the member last invited, and not 21.
        commentTapped(room, roomId, "21", "再试一次").findViewById(R.id.chat_live).performClick();
        room.findViewById(R.id.live_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.live_add).performClick();
        // The invite dialog is only awaited, not assumed, because it can appear after the
        // more-menu click is handled.
        await(() -> ShadowDialog.getLatestDialog() instanceof InviteLiveDialog);
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.chat_ed)).setText("小张");
        invite.findViewById(R.id.chat_search).performClick();
        // The first search result is expected to be customer 22, as the liveStartCall check below
        // shows.
        TestSupport.row(invite.findViewById(R.id.recycler), 0).findViewById(R.id.invite_live).performClick();
        assertSent(roomId, "liveStartCall", "22");
        room.findViewById(R.id.live_refuse_2).performClick();
        assertSent(roomId, "liveEndCall", "22");
    }

    /** A description edited during the live is kept, so coming back to the room sends no old notice. */
    @Test
    public void anEditedDescriptionIsKeptAndNoOldNoticeFollowsOnReturn() {
        // The controller is kept so that the lifecycle can be driven through a return to the room
        // later.
        ActivityController<TestStreamingActivity> controller = open();
        TestStreamingActivity room = controller.get();
        room.findViewById(R.id.live_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.live_room).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_hint)).setText("第二期：边界");
        edit.findViewById(R.id.sv).performClick();
        // The description view showing the new text is the sign that the save has finished, so the
        // stored description is checked only after it.
        await(() -> "第二期：边界".contentEquals(((TextView) room.findViewById(R.id.live_ban)).getText()));
        assertEquals("第二期：边界", LiveBeanUtils.getInfo(room).getRoomDesc());

        // A full stop and restart makes the screen come back to the room, which is where an old
        // notice would be resent.
        controller.pause().stop().restart().start().resume();
        assertSent(roomId(room), "chatRoomNotice", null);
    }

    /** A destroyed room no longer hears the chat room: a later mic-link request does not buzz the phone. */
    @Test
    public void aDestroyedRoomNoLongerHearsTheChatRoom() {
        ActivityController<TestStreamingActivity> controller = open();
        String roomId = roomId(controller.get());
        // The room is paused and stopped before it is destroyed, the order Android's lifecycle
        // requires.
        controller.pause().stop().destroy();
        RongIMClient.deliver(from("21", roomId, "", "liveStartCall.user"));
        // Idling the main looper runs anything the delivered message posted before the vibrator is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Vibrator vibrator = ApplicationProvider.getApplicationContext().getSystemService(Vibrator.class);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** Opens a live from Home as 11 (which saves the room), then this screen on that room. */
    private static ActivityController<TestStreamingActivity> open() {
        NewTestStreamingActivityTest.openFromHome();
        return Robolectric.buildActivity(TestStreamingActivity.class).setup();
    }

    private static String roomId(TestStreamingActivity room) {
        // The chat room ID is the saved live ID in string form.
        return String.valueOf(LiveBeanUtils.getInfo(room).getLiveID());
    }

    /** A viewer's comment arrives and is tapped; returns the viewer's dialog that the tap opens. */
    private static Dialog commentTapped(TestStreamingActivity room, String roomId, String sender, String text) {
        RongIMClient.deliver(from(sender, roomId, text, "text"));
        RecyclerView comments = room.findViewById(R.id.recycler_view);
        // Earlier comments can still be listed, so the wait requires the newest row to show this
        // exact text.
        await(() -> comments.getAdapter().getItemCount() > 0 && shows(TestSupport.row(comments, comments.getAdapter().getItemCount() - 1), text));
        TestSupport.row(comments, comments.getAdapter().getItemCount() - 1).performClick();
        // A StreamPersonDialog left from an earlier tap would pass the type check alone, so the
        // wait also requires it to be showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof StreamPersonDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
