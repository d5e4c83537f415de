/*
 * Takes the gift rows through its constructor and shows them in a RecyclerView with
 * ReceiveGiftAdapter. The window is sized as a full-width panel 400 dp tall, pinned to the bottom.
 * The window is adjusted in onStart, once the dialog exists, while the list is bound in
 * onCreateView.
 */
package com.dormenex.doctorside.ui.fragmet.live;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ReceiveGiftAdapter;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.utlis.DensityUtil;

import java.util.ArrayList;

/**
 * Bottom sheet listing the gifts received in this live, one row per gift message.
 */
public class ReceiveGiftDialog extends DialogFragment {
    private ArrayList<LiveRoomBean> personGift;

    public ReceiveGiftDialog(ArrayList<LiveRoomBean> personGift) {
        this.personGift = personGift;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which onCreate ensures; HomeDialog sets
        // its look.
        setStyle(STYLE_NORMAL, R.style.HomeDialog);
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed at 400 dp and converted to pixels by DensityUtil, however many rows there are.
        lp.height = DensityUtil.dip2px(getActivity(), 400);
        dialogWindow.setAttributes(lp);
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the dialog fragment adds the view itself.
        View view = inflater.inflate(R.layout.fragment_live_black_one, container, false);
        RecyclerView recycler = view.findViewById(R.id.relative);
        ReceiveGiftAdapter receiveGiftAdapter = new ReceiveGiftAdapter(getActivity());
        recycler.setAdapter(receiveGiftAdapter);
        // The adapter receives the list that the constructor got.
        receiveGiftAdapter.setListPerson(personGift);
        return view;
    }
}
