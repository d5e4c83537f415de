/*
 * Works through the income screens as a consultant whose balance is fixed by the test data. It
 * covers WithdrawActivity's input checks in order, a 60 withdrawal that appears in the records and
 * lowers the balance, income details kept as one fragment through recreation, and the star
 * customer list with its paging. Accounts supplies the mine screen, clicks, text reads and the
 * next screens built from started intents.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.type;
import static com.dormenex.doctorside.ui.activity.Accounts.click;
import static com.dormenex.doctorside.ui.activity.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.ui.fragmet.IncomeDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Income, withdrawals and their records, and star customers, as 41 孙老师 of the data file, whom only these tests use. */
@RunWith(RobolectricTestRunner.class)
public class MyConsultActivityTest {

    @Test
    public void withdrawFromIncomeShowsInRecordsAndBalance() {
        TestSupport.login("13800000041", "123456");
        Activity main = Accounts.mine();
        click(main, R.id.mine_consult);
        MyConsultActivity consult = Accounts.next(main, MyConsultActivity.class);
        // The starting balance is 100.00.
        await(() -> "￥100.00".equals(text(consult, R.id.money)));
        click(consult, R.id.withdraw);
        WithdrawActivity withdraw = Accounts.next(consult, WithdrawActivity.class);

        // Each click meets one check in turn: an empty amount, an unparseable ".", an amount above
        // the balance, and then missing payee details for the zfb option.
        click(withdraw, R.id.next);
        assertEquals("请填写提现金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.ed_money, ".");
        click(withdraw, R.id.next);
        assertEquals("请正确填写提现金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.ed_money, "100.5");
        click(withdraw, R.id.next);
        // 100.5 is more than the 100.00 balance.
        assertEquals("提现金额大于您的收益", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.ed_money, "60");
        ((CheckBox) withdraw.findViewById(R.id.check_zfb)).performClick();
        click(withdraw, R.id.next);
        // With zfb ticked the amount passes, but the name and phone for that option are required.
        assertEquals("请正确填写姓名和手机号", ShadowToast.getTextOfLatestToast());
        ((CheckBox) withdraw.findViewById(R.id.check_wx)).performClick();
        click(withdraw, R.id.next);
        // The screen finishes once the request is accepted.
        await(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        click(consult, R.id.withdraw_record);
        WithdrawRecordActivity records = Accounts.next(consult, WithdrawRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler);
        // The adapter may still be null while the records load.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        MyConsultActivity again = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
        // A fresh screen reads the new balance: 100.00 - 60 = 40.00.
        await(() -> "￥40.00".equals(text(again, R.id.money)));
    }

    /** Income details opened again with their saved state, as after turning the screen, keep one list. */
    @Test
    public void incomeDetailsKeepOneListWhenRecreated() {
        TestSupport.login("13800000041", "123456");
        // Opens the income details directly with type 1.
        Intent details = new Intent(ApplicationProvider.getApplicationContext(), ConsultOrderActivity.class).putExtra("type", 1);
        ActivityController<ConsultOrderActivity> controller = Robolectric.buildActivity(ConsultOrderActivity.class, details).setup();
        controller.recreate();
        // A recreated activity restores its fragments, so exactly one IncomeDetailFragment means
        // the restored one was not doubled.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IncomeDetailFragment).count());
    }

    @Test
    public void starCustomersListed() {
        TestSupport.login("13800000041", "123456");
        MyStarActivity stars = Robolectric.buildActivity(MyStarActivity.class).setup().get();
        RecyclerView list = stars.findViewById(R.id.recycler);
        // getChildCount counts laid-out rows, which is enough for one entry.
        await(() -> list.getChildCount() == 1);
        assertEquals("小张", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** Scrolling to the end of the first page of star customers adds the next page below it. */
    @Test
    public void starCustomersPageOnScroll() {
        String[] me = TestSupport.newConsultant();
        // Eleven new users are starred for a new consultant, one more than a page holds.
        for (int i = 0; i < 11; i++) {
            // me[0] and each new user's first element are parsed into the ints that star takes.
            backend.BackendServer.star(Integer.parseInt(me[0]), Integer.parseInt(TestSupport.newUser()[0]));
        }
        TestSupport.login(me[1]);
        MyStarActivity stars = Robolectric.buildActivity(MyStarActivity.class).setup().get();
        RecyclerView list = stars.findViewById(R.id.recycler);
        // The first page shows ten.
        await(() -> list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        // Five seconds of idle lets the scroll finish and the next page be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The second page adds the eleventh and last customer.
        await(() -> list.getAdapter().getItemCount() == 11);
    }
}
