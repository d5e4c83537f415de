/*
 * Receives WeChat Open SDK callbacks and passes a successful login to the app as a broadcast
 * limited to this package. onCreate creates and registers the API object and hands it the
 * launching intent. onNewIntent does the same for later intents and closes the activity. onResp
 * builds the broadcast; for login responses it either sends the auth code or only logs, and
 * finishes in every case, as it does for a share or any other response.
 */
package com.dormenex.doctorside.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Action of the login broadcast; a receiver must register for this string to get the code.
     */
    public static final String WXLOGIN_ACTION ="wxlogin";
    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxAPI.registerApp("WX_APP_ID_PLACEHOLDER");
        try {
            Intent intent = getIntent();
            wxAPI.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this newer intent instead of the launching one.
        setIntent(intent);
        wxAPI.handleIntent(intent,this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent(WXLOGIN_ACTION);
        // Setting the package keeps the broadcast from being delivered to other apps.
        intent.setPackage(getPackageName());
        if(baseResp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            if (baseResp.errCode== BaseResp.ErrCode.ERR_OK) {
                Log.e("TAG_WECHAT_CODE", "auth code received");
                // Wx_Login carries the auth code, and error_code is always 0 because a broadcast
                // is sent only on ERR_OK. On denial, cancel or any other failure the activity just
                // logs and finishes, so receivers never hear of those outcomes.
                intent.putExtra("Wx_Login",resp.code);
                intent.putExtra("error_code",0);
                sendBroadcast(intent);
                finish();
            } else if (baseResp.errCode== BaseResp.ErrCode.ERR_AUTH_DENIED) {
                Log.e("ERROR", "用户取消微信授权登录");
                finish();
            } else if (baseResp.errCode== BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.e("ERROR", "用户拒绝微信授权登录");
                finish();
            } else {
                Log.e("ERROR", "微信授权登录失败");
                finish();
            }

        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            int errCode = baseResp.errCode;
        }
        finish();
    }
}
