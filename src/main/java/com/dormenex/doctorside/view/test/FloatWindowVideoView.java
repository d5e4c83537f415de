/*
 * Shows a Tencent live-pusher camera preview inside a frame. Every constructor inflates the layout
 * into this frame and finds the render view and close icon. setmLivePusher then binds a pusher to
 * that view and starts the camera, microphone and push to a URL. setWindowClose changes the
 * frame's existing layout params to a square.
 */
package com.dormenex.doctorside.view.test;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class FloatWindowVideoView extends FrameLayout {

    private ImageView windowClose;
    private TXCloudVideoView pusherTxCloudView;
    private View inflate;

    public Context mContext;

    private V2TXLivePusher mLivePusher;


    public FloatWindowVideoView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FloatWindowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public FloatWindowVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }



    /**
     * Inflating with attachToRoot true adds the layout's views as children of this frame, so the
     * lookups search this frame's own children.
     */
    private void initView() {
        inflate = LayoutInflater.from(mContext).inflate(R.layout.float_window_wideowiew, this, true);
        pusherTxCloudView = (TXCloudVideoView)inflate.findViewById(R.id.pusher_tx_cloud_view);
        windowClose = (ImageView) inflate.findViewById(R.id.window_close);
    }

    /**
     * The pusher must be non-null because it is used at once; the render view is set before the
     * camera starts, and startPush's return code is checked below.
     */
    public void setmLivePusher(V2TXLivePusher mLivePusher,String url) {

        this.mLivePusher = mLivePusher;
        mLivePusher.setRenderView(pusherTxCloudView);
        mLivePusher.startCamera(true);
        mLivePusher.startMicrophone();
        int ret = mLivePusher.startPush(url);

        // -5: license check failed
        if (ret == -5) {
            Log.i("FloatWindowVideoView", "startRTMPPush: license 校验失败");
        }

        invalidate();
    }
    public void setWindowClose(Context mContext){
        // getLayoutParams returns null until the view has params from a parent or a setter, so
        // this must run after that; both sides are set from DensityUtil.dip2px for 200.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(mContext,200);
        layoutParams.width = DensityUtil.dip2px(mContext,200);
        setLayoutParams(layoutParams);

        invalidate();
    }
}
