/*
 * Shows only the fixed fragment_stream_black_one layout; initView and initData are empty, so no
 * views are bound and no data is loaded.
 */
package com.dormenex.doctorside.ui.fragmet;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseFragment;

public class StreamBlackOneFragment extends BaseFragment {

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_stream_black_one;
    }


}
