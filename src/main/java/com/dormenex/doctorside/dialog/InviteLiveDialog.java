/*
 * Lists the live-room members passed in, lets the user narrow them by exact name, and forwards a
 * tapped row to the owner as a position in the original list. listPerson is the full list and
 * search holds the current matches. The Enter key and the search icon both refill search, and the
 * reset button empties it and restores the full list. Whether search is empty tells the item
 * callback which list the adapter is showing. The int passed in is only shown as a per-minute
 * label.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.InviteLiveAdapter;
import com.dormenex.doctorside.live.LiveRoomBean;

import java.util.ArrayList;
import java.util.List;

public class InviteLiveDialog extends Dialog implements View.OnClickListener {
    private EditText chatEd;
    private ImageView chatSearch;
    private TextView chatReset;
    private RecyclerView recycler;
    private Context mContext;
    private List<LiveRoomBean> listPerson;
    private InviteLiveAdapter inviteLiveAdapter;

    /**
     * When empty, the adapter shows listPerson. When not empty, the adapter shows these matches
     * and its positions refer to them.
     */
    private List<LiveRoomBean> search = new ArrayList<>();

    private int data;
    private TextView dateTime;

    public InviteLiveDialog(Context context, int themeResId, List<LiveRoomBean> listPerson, int data) {
        super(context, themeResId);
        mContext = context;
        this.listPerson = listPerson;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_live);
        initView();

        // The number gets a per-minute suffix, so 30 is shown as "30/分钟".
        dateTime.setText(data + "/分钟");
        inviteLiveAdapter = new InviteLiveAdapter(mContext);
        recycler.setAdapter(inviteLiveAdapter);
        inviteLiveAdapter.setList(listPerson);

        inviteLiveAdapter.setOnItemLive(new InviteLiveAdapter.OnItemInviteLive() {
            @Override
            public void itemInviteLive(int positon, int isOpen) {
                // The adapter holds the search result while one is shown, so its position is
                // turned into the member's position in listPerson. onInviteLiveDialog must be set
                // before an item is tapped.
                onInviteLiveDialog.inviteLiveDialog(search.isEmpty() ? positon : listPerson.indexOf(search.get(positon)), isOpen);
            }
        });

        chatEd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press searches once rather than again
                // on key release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) mContext.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token comes from whichever view in the dialog currently has
                    // focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search.clear();
                    String s = chatEd.getText().toString();
                    int size = listPerson.size();
                    for (int i = 0; i < size; i++) {
                        // Matching is exact and case-sensitive: the query "Li" does not match the
                        // name "Li Wei", and a query with no match leaves an empty list on screen.
                        if (s.equals(listPerson.get(i).getName())) {
                            search.add(listPerson.get(i));
                        }
                    }
                    inviteLiveAdapter.setList(search);
                }
                // Returning false lets the EditText still receive the key event.
                return false;
            }
        });
    }

    private void initView() {
        chatEd = (EditText) findViewById(R.id.chat_ed);
        chatSearch = (ImageView) findViewById(R.id.chat_search);
        chatReset = (TextView) findViewById(R.id.chat_reset);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        dateTime = (TextView) findViewById(R.id.date_time);

        chatReset.setOnClickListener(this);
        chatSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_reset:
                // Clearing search first makes later item taps use the adapter position directly
                // again.
                search.clear();
                chatEd.setText("");
                inviteLiveAdapter.setList(listPerson);
                break;
            case R.id.chat_search:
                // Same exact-name filter as the Enter key, but the keyboard is not hidden.
                String s = chatEd.getText().toString();
                search.clear();
                int size = listPerson.size();
                for (int i = 0; i < size; i++) {
                    if (s.equals(listPerson.get(i).getName())) {
                        search.add(listPerson.get(i));
                    }
                }
                inviteLiveAdapter.setList(search);
                break;
        }
    }

    /**
     * Set through setInviteLiveDialog; it receives the index in listPerson and the adapter's
     * isOpen value.
     */
    public OnInviteLiveDialog onInviteLiveDialog;

    public void setInviteLiveDialog(OnInviteLiveDialog onInviteLiveDialog) {
        this.onInviteLiveDialog = onInviteLiveDialog;
    }

    public interface OnInviteLiveDialog {
        void inviteLiveDialog(int positon,int isOpen);
    }
}
