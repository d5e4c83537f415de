/*
 * Lists live-room people in a dialog and passes a tapped person to a listener. The user can narrow
 * the list to people whose name exactly matches the typed text. The list from the constructor is
 * never changed: searches fill the separate list field and hand it to the adapter, while clearing
 * the text or tapping reset hands the full list back. A search runs from the search icon or from
 * the Enter key, and both use the same exact, case-sensitive match.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.DialogStaeamingChatAdapter;
import com.dormenex.doctorside.live.LiveRoomBean;

import java.util.ArrayList;
import java.util.List;

public class StreamChatDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private List<LiveRoomBean> listPerson;

    private TextView chatNum;
    private EditText chatEd;
    private ImageView chatSearch;
    private TextView chatReset;
    private RecyclerView chatRecycler;
    public CallBackStreamChat callBackStreamChat;
    private DialogStaeamingChatAdapter dialogStaeamingChatAdapter;
    /**
     * Reused for every search result and cleared before each fill.
     */
    private List<LiveRoomBean> list=new ArrayList<>();

    public interface CallBackStreamChat{
        void onCallBackStreamChat(LiveRoomBean liveRoomBean);
    }
    public StreamChatDialog(Context context, int themeResId, List<LiveRoomBean> listPerson) {
        super(context, themeResId);
        mContext=context;
        this.listPerson=listPerson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_staeaming_chat);
        initView();

        // Shows the total from the constructor list followed by a suffix. It is set once and does
        // not change when a search narrows the list.
        chatNum.setText(listPerson.size()+"人");

        dialogStaeamingChatAdapter = new DialogStaeamingChatAdapter(mContext);
        chatRecycler.setAdapter(dialogStaeamingChatAdapter);
        dialogStaeamingChatAdapter.setListPerson(listPerson);

        dialogStaeamingChatAdapter.setOnItemLive(new DialogStaeamingChatAdapter.OnItemLive() {
            @Override
            public void itemLive(LiveRoomBean liveRoomBean) {
                // A tap reaches the listener without closing the dialog, so more people can be
                // picked. The listener must be set before any item is tapped.
                callBackStreamChat.onCallBackStreamChat(liveRoomBean);
            }
        });

        chatEd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so the matching key-up does not run the
                // search a second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
                    // Hides the soft keyboard using the window token of whichever view currently
                    // has focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String s = chatEd.getText().toString();
                    list.clear();
                    int size = listPerson.size();
                    for (int i=0;i<size;i++){
                        // Matching uses String.equals, so a query of Li finds a person named Li
                        // but not Lin. Partial and case-insensitive matches are never found.
                        if (s.equals(listPerson.get(i).getName())){
                            list.add(listPerson.get(i));
                        }
                    }
                    dialogStaeamingChatAdapter.setListPerson(list);
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });

        chatEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box restores the full list. Typing new text keeps the last search
                // result on screen until a search runs again.
                if (TextUtils.isEmpty(s.toString())){
                    dialogStaeamingChatAdapter.setListPerson(listPerson);
                }
            }
        });


    }

    private void initView() {
        chatNum = (TextView) findViewById(R.id.chat_num);
        chatEd = (EditText) findViewById(R.id.chat_ed);
        chatSearch = (ImageView) findViewById(R.id.chat_search);
        chatReset = (TextView) findViewById(R.id.chat_reset);
        chatRecycler = (RecyclerView) findViewById(R.id.chat_recycler);

        chatReset.setOnClickListener(this);
        chatSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chat_search:
                String s = chatEd.getText().toString();
                list.clear();
                int size = listPerson.size();
                for (int i=0;i<size;i++){
                    if (s.equals(listPerson.get(i).getName())){
                        list.add(listPerson.get(i));
                    }
                }
                dialogStaeamingChatAdapter.setListPerson(list);
                break;
            case R.id.chat_reset:
                list.clear();
                // Setting the text empty also fires afterTextChanged, which restores the full list
                // before the next line does the same.
                chatEd.setText("");
                dialogStaeamingChatAdapter.setListPerson(listPerson);
                break;

        }
    }
    public void setCallBackStreamChat(CallBackStreamChat callBackStreamChat){
        this.callBackStreamChat=callBackStreamChat;
    }
}
