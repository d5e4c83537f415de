// Stand-in for YCUpdateLib's UpdateFragment (com.ycbjie.ycupdatelib): a dialog that shows the new version's text and, on request, downloads its file into the app's cache directory with okhttp3.
package com.ycbjie.ycupdatelib;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateFragment extends DialogFragment {
    private static final String TAG = "UpdateFragment";
    private static final String FORCE = "force";
    private static final String URL = "url";
    private static final String NAME = "name";
    private static final String DESC = "desc";
    private static final String MD5 = "md5";

    private final Handler main = new Handler(Looper.getMainLooper());
    private TextView status;
    private Button update;
    private Call call;

    /**
     * Shows the update dialog over {@code activity}. A forced update can't be dismissed. The file
     * is saved as {@code apkName}.apk in the cache directory and, when {@code md5} is given,
     * checked against it.
     */
    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl, String apkName,
                                    String desc, String packageName, String md5) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(TAG) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean(FORCE, isForceUpdate);
        args.putString(URL, apkUrl);
        args.putString(NAME, apkName);
        args.putString(DESC, desc);
        args.putString(MD5, md5);
        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        fragment.setCancelable(!isForceUpdate);
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int pad = dp(20);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(requireContext());
        title.setText("发现新版本");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        TextView desc = new TextView(requireContext());
        desc.setText(args.getString(DESC));
        desc.setTextColor(Color.DKGRAY);
        desc.setPadding(0, dp(12), 0, dp(12));
        root.addView(desc);

        status = new TextView(requireContext());
        status.setTextColor(Color.DKGRAY);
        status.setVisibility(View.GONE);
        root.addView(status);

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setGravity(Gravity.END);
        if (!args.getBoolean(FORCE)) {
            Button later = new Button(requireContext());
            later.setText("以后再说");
            later.setOnClickListener(v -> dismissAllowingStateLoss());
            buttons.addView(later);
        }
        update = new Button(requireContext());
        update.setText("立即更新");
        update.setOnClickListener(v -> download());
        buttons.addView(update);
        root.addView(buttons);
        return root;
    }

    private void download() {
        Bundle args = requireArguments();
        final String md5 = args.getString(MD5);
        final File target = new File(requireContext().getCacheDir(), args.getString(NAME) + ".apk");
        final Request request;
        try {
            request = new Request.Builder().url(args.getString(URL)).build();
        } catch (RuntimeException e) {
            showStatus("下载失败：" + e.getMessage(), true);
            return;
        }
        update.setEnabled(false);
        showStatus("下载中 0%", false);
        call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                showStatus("下载失败：" + e.getMessage(), true);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("response code " + response.code());
                    }
                    save(body, target);
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(target))) {
                        target.delete();
                        throw new IOException("md5 mismatch");
                    }
                    // On success this stub only shows where the file was saved and never starts
                    // the installer, and packageName is never read, whereas YCUpdateLib goes on to
                    // install the downloaded APK.
                    showStatus("下载完成：" + target.getAbsolutePath(), false);
                } catch (Exception e) {
                    showStatus("下载失败：" + e.getMessage(), true);
                }
            }
        });
    }

    private void save(ResponseBody body, File target) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int shown = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != shown) {
                    shown = percent;
                    showStatus("下载中 " + percent + "%", false);
                }
            }
        }
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    /** Shows download progress or its end; {@code retry} lets the user start again. */
    private void showStatus(final String text, final boolean retry) {
        main.post(() -> {
            if (status == null) {
                return;
            }
            status.setVisibility(View.VISIBLE);
            status.setText(text);
            if (retry) {
                update.setText("重试");
                update.setEnabled(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) {
            call.cancel();
        }
        status = null;
        update = null;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
