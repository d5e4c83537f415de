/*
 * Sends requests to the server and publishes each parsed result into its own public LiveData field
 * for UI observers. Asynchronous calls parse the reply string with fastjson into a bean and post
 * it. A failed request posts nothing, so the field keeps its last value. bitmapIcon loads an image
 * into a view with Glide and also publishes the bitmap. getUserInfo is the one blocking call, and
 * it returns the raw OkHttp response.
 */
package com.dormenex.doctorside.mode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.app.MyApp;
import com.dormenex.doctorside.base.RetrofitManager;
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.bean.OverlivesBean;
import com.dormenex.doctorside.bean.SenTimeBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class NewLiveMode extends AndroidViewModel {
    /**
     * The field is declared as MutableLiveData but built as a MediatorLiveData. No sources are
     * ever added, so it behaves like a plain MutableLiveData; the same holds for the other
     * LiveData fields here.
     */
    public MutableLiveData<DoctorDetailBean> detailBeanMediatorLiveData = new MediatorLiveData<>();



    /**
     * Posts map to the counselor detail endpoint. postValue is used because the HTTP callback may
     * run off the main thread, and it is still delivered to observers on the main thread.
     */
    public void doctorDetail( Map<String, Object> map) {
        RetrofitManager.getInstance().post("api/home/getCounDetail", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String successStr) {
                DoctorDetailBean info = JSONObject.parseObject(successStr, DoctorDetailBean.class);
                detailBeanMediatorLiveData.postValue(info);
            }

            @Override
            public void onFail(String failStr) {

            }
        });
    }


    public MutableLiveData<Bitmap> bitmapMutableLiveData  = new MediatorLiveData<>();
    /**
     * Loads url into img and caches both the original and the transformed data on disk. The
     * outcome is mirrored into bitmapMutableLiveData.
     */
    public void bitmapIcon(String url, ImageView img) {
        Glide.with(MyApp.getContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the share_app image is decoded and published instead, so
                        // observers get a bitmap either way. setValue needs the main thread, which
                        // is where Glide reports request outcomes. Returning false lets Glide go
                        // on with its own handling of img.
                        bitmapMutableLiveData.setValue(BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.mipmap.share_app));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        bitmapMutableLiveData.setValue(resource);
                        return false;
                    }
                })
                .into(img);
    }

    public MutableLiveData<OverlivesBean> mediatorLiveData  = new MediatorLiveData<>();
    public void overlives(Map<String,Object> map) {
        RetrofitManager.getInstance().post("api/lives/overlives", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String successStr) {
                OverlivesBean info = JSONObject.parseObject(successStr, OverlivesBean.class);
                mediatorLiveData.postValue(info);
            }

            @Override
            public void onFail(String failStr) {
            }
        });

    }
    /**
     * Calls the same endpoint with the same map as overlives, but both callbacks are empty, so no
     * LiveData changes.
     */
    public void newOverlives(Map<String,Object> map) {
        RetrofitManager.getInstance().post("api/lives/overlives", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String successStr) {

            }

            @Override
            public void onFail(String failStr) {
            }
        });

    }

    /**
     * Runs a synchronous POST with the stored login token as a header and id as uid, so it must be
     * called off the main thread. Any exception is swallowed and null is returned, including one
     * thrown while reading the token. A non-null Response belongs to the caller, who must close
     * it.
     */
    public Response getUserInfo(String id) {
        Response response = null;
        try {
            String token = LoginUtils.getInfo(MyApp.getContext()).getToken();
            response = OkHttpUtils
                    .post()
                    .url("https://consult.example/api/home/getuserinfos")
                    .addHeader("token", token)
                    .addParams("uid", id)
                    .build()
                    .execute();

        } catch (Exception e) {

        }
        return response;
    }

    /**
     * Sends id and type to the save_lm_sta endpoint. The reply is only logged together with the
     * parameters, and failures are ignored, so the caller gets no result.
     */
    public void save_lm(int id, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        RetrofitManager.getInstance().post("api/home/save_lm_sta", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String successStr) {
                Log.e("onSuccess", successStr);
                Log.e("onSuccess", type + "type" + id);
            }

            @Override
            public void onFail(String failStr) {

            }
        });
    }

    public NewLiveMode(Application application) {
        super(application);
    }


    public MutableLiveData<SenTimeBean> senTimeBeanMediatorLiveData = new MediatorLiveData<>();
    public void sentimesdws() {
        // This request sends no parameters, only an empty map.
        HashMap<String, String> hashMap = new HashMap<>();
        RetrofitManager.getInstance().post("api/consultant/sentimesdws", hashMap, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String successStr) {
                SenTimeBean senTimeBean = JSONObject.parseObject(successStr, SenTimeBean.class);
                senTimeBeanMediatorLiveData.postValue(senTimeBean);
            }

            @Override
            public void onFail(String failStr) {

            }
        });
    }

}
