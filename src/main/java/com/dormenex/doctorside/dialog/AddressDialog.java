/*
 * Shows an address picker in a dialog and hands the confirmed address string to a CallBackAddress
 * before closing.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ccb.addressselect.view.AddressSelectView;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.ToastUtil;

public class AddressDialog extends Dialog {
    private Context mContext;
    private AddressSelectView addressSelect;
    public CallBackAddress callBackAddress;

    public AddressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address);
        // The confirm listener is attached in onCreate, so it only exists once the dialog has been
        // shown.
        addressSelect = findViewById(R.id.addressSelect);
        addressSelect.setOnSelectConfirmListEner(new AddressSelectView.OnSelectConfirmListEner() {
            @Override
            public void onConfirm(String value) {
                // An empty or null value only shows a toast and leaves the dialog open. A
                // non-empty value goes to callBackAddress, which must be set before confirming
                // because it is called without a null check, and the dialog is then dismissed.
                if (TextUtils.isEmpty(value)){
                    ToastUtil.showLong(mContext,"请选择地址");
                }else {
                    callBackAddress.finishAddress(value);
                    dismiss();
                }

            }
        });
    }
    public interface CallBackAddress{
        void finishAddress(String address);
    }

    public void setCallBackAddress(CallBackAddress callBackAddress) {
        this.callBackAddress = callBackAddress;
    }
}
