// Stand-in for XXPermissions' request page (com.hjq.permissions): a view-less fragment that asks the system for permissions and reports back once.
package com.hjq.permissions;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public final class PermissionFragment extends Fragment {
    private String[] permissions;
    private Runnable onResult;
    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> finish());

    static void request(FragmentManager manager, List<String> permissions, Runnable onResult) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.onResult = onResult;
        manager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onResult == null) {
            // Recreated by the system after its caller was gone: nobody waits for an answer.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        launcher.launch(permissions);
    }

    private void finish() {
        Runnable result = onResult;
        onResult = null;
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (result != null) {
            result.run();
        }
    }
}
