package com.dormenex.doctorside.ui.fragmet;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.ui.activity.ConsultTypeActivity;
import com.dormenex.doctorside.ui.activity.DoctorDataActivity;
import com.dormenex.doctorside.ui.activity.DoctorDetailsActivity;
import com.dormenex.doctorside.ui.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Consult tab's consultant list with its filters and sorts, and one category, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class ConsultFragmentTest {

    /** The list fills, 性别 and 优选 filter it, price sorts both ways, a row opens the consultant, the banner the certification. */
    @Test
    public void filterSortAndOpenAConsultant() {
        TestSupport.registerNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_consult);
        RecyclerView list = main.findViewById(R.id.recycler_list);
        await(() -> names(list).contains("王医生") && names(list).contains("李老师"));

        main.findViewById(R.id.radioButton_4).performClick();
        await(() -> !names(list).contains("李老师"));
        assertTrue(names(list).contains("王医生"));
        main.findViewById(R.id.radioButton_1).performClick();
        await(() -> names(list).contains("周顾问") && !names(list).contains("李老师"));

        // 优选: 王医生 costs 5 a minute, 周顾问 3; the first tap on 价格 sorts high to low, the next low to high.
        main.findViewById(R.id.linear_consult_price).performClick();
        await(() -> before(list, "王医生", "周顾问"));
        main.findViewById(R.id.linear_consult_price).performClick();
        await(() -> before(list, "周顾问", "王医生"));

        row(list, names(list).indexOf("王医生")).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("doctor_id", 0));
        assertEquals("王医生", next.getStringExtra("name"));

        // A banner tap takes a user who has not applied (status 4) to the certification form.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Banner<?, ?> banner = main.findViewById(R.id.banner);
        await(() -> banner.getAdapter() != null && banner.getAdapter().getItemCount() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Forgets the screens started before (registration's MainActivity).
        }
        row((RecyclerView) banner.getViewPager2().getChildAt(0), 1).performClick();
        Intent[] certification = new Intent[1];
        await(() -> (certification[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(DoctorDataActivity.class.getName(), certification[0].getComponent().getClassName());
    }

    /** Only one sort column stays highlighted when a tab resets the order (可连麦 keeps 口碑 on screen). */
    @Test
    public void tabChangeClearsTheSortHighlight() {
        TestSupport.registerNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_consult_reputation).performClick();
        TextView reputation = main.findViewById(R.id.text_consult_reputation);
        int highlighted = main.getColor(R.color.login);
        assertEquals(highlighted, reputation.getCurrentTextColor());

        main.findViewById(R.id.radioButton_3).performClick();
        assertEquals(highlighted, ((TextView) main.findViewById(R.id.consult_0)).getCurrentTextColor());
        assertFalse(highlighted == reputation.getCurrentTextColor());
    }

    /** A category chip opens that category with its consultants only; a row opens the consultant. */
    @Test
    public void categoryShowsItsConsultants() {
        TestSupport.registerNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView types = main.findViewById(R.id.recycler_type);
        await(() -> types.getAdapter().getItemCount() >= 6);
        // The third category, 亲子教育 (id 3), is 李老师's and not 王医生's.
        row(types, 2).findViewById(R.id.item_type_subject).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("亲子教育", intent.getStringExtra("type"));

        ConsultTypeActivity category = Robolectric.buildActivity(ConsultTypeActivity.class, intent).setup().get();
        RecyclerView list = category.findViewById(R.id.recycler);
        await(() -> names(list).contains("李老师"));
        assertFalse(names(list).contains("王医生"));
        assertEquals("亲子教育", ((TextView) category.findViewById(R.id.title)).getText().toString());

        row(list, names(list).indexOf("李老师")).performClick();
        Intent next = shadowOf(category).getNextStartedActivity();
        assertEquals(12, next.getIntExtra("doctor_id", 0));
    }

    private static boolean before(RecyclerView list, String first, String second) {
        List<String> names = names(list);
        return names.contains(first) && names.indexOf(first) < names.indexOf(second);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.item_type)).getText().toString());
        }
        return names;
    }
}
