package com.dormenex.doctorside.live;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.LiveBeanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room-info screen, on the room Home opened for consultant 11. */
@RunWith(RobolectricTestRunner.class)
public class RoomMessageActivityTest {

    /** Saving without retyping the title, which the form does not show, keeps the room's title. */
    @Test
    public void savingWithoutRetypingTheTitleKeepsIt() {
        NewTestStreamingActivityTest.openFromHome();
        RoomMessageActivity screen = Robolectric.buildActivity(RoomMessageActivity.class).setup().get();
        String title = LiveBeanUtils.getInfo(screen).getRoomTitle();
        screen.findViewById(R.id.sv).performClick();
        await(screen::isFinishing);
        assertEquals(title, LiveBeanUtils.getInfo(screen).getRoomTitle());
    }
}
