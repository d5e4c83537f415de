package com.dormenex.doctorside.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the fragments: onCreateView inflates getLayout into mView and runs initView and
 * initData before the view is returned.
 */
public abstract class BaseFragment extends Fragment {
    protected View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayout(), container, false);
        initView();
        initData();
        return mView;
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * The same prompt as BaseActivity's: confirm runs onConfirm, cancel only closes it.
     */
    public void remind(String message, View.OnClickListener onConfirm) {
        remind(message, onConfirm, null);
    }

    public void remind(String message, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        BaseActivity.showRemind(requireActivity(), message, onConfirm, onCancel);
    }
}
