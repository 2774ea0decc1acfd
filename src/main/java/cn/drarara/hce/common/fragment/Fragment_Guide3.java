/*
 * Final guide page. onCreate reads the user info from the fragment arguments, and initView wires
 * two buttons that read that info when clicked. The open button routes by user type: type 1 with
 * face recognition hands control to the host activity through CallBackValue. Type 1 without face
 * recognition, and type 2, open PwdActivity. Type 3 opens VirtualCardHomeActivity. Every routed
 * branch sets RESULT_OK and finishes the host. The host activity must implement CallBackValue, and
 * the arguments must hold the user info under "vCardUserInfo".
 */
package cn.drarara.hce.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drarara.conmon.base.BaseFragment;
import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.acivity.PwdActivity;
import com.drarara.mobile.virtualcard.acivity.VirtualCardHomeActivity;
import com.drarara.mobile.virtualcard.utils.BelvazaUtil;

public class Fragment_Guide3 extends BaseFragment {

    private UserInfoVo vCardUserInfo;
    private CallBackValue callBackValue;

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_guide3;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

        // Throws ClassCastException here if the host activity does not implement CallBackValue.
        callBackValue =(CallBackValue) getActivity();

        view.findViewById(R.id.tv_open_sdk_virtual_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than 1, 2 or 3 makes the click do nothing.
                if (vCardUserInfo.getType() == 1) {
                    if (vCardUserInfo.isUseFaceRecognition()) {
                        //去人脸识别界面
                        callBackValue.SendMessageValue();
                    } else {
                        Intent intent = new Intent(getContext(), PwdActivity.class);
                        intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, vCardUserInfo);
                        getActivity().startActivity(intent);
                        // The result is set before finish so the activity that launched the host
                        // receives RESULT_OK.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else if (vCardUserInfo.getType() == 2) {
                    Intent intent = new Intent(getContext(), PwdActivity.class);
                    intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, vCardUserInfo);
                    getActivity().startActivity(intent);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (vCardUserInfo.getType() == 3) {
                    Intent intent = new Intent(getContext(), VirtualCardHomeActivity.class);
                    // Passes false under KEY_PARAM_FROM, and the user info travels with the intent
                    // as in the other branches.
                    intent.putExtra(VirtualCardHomeActivity.KEY_PARAM_FROM, false);
                    intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, vCardUserInfo);
                    getActivity().setResult(Activity.RESULT_OK);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });


        view.findViewById(R.id.tv_tip_sdk_virtual_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL from VirtualCardConfig.getUrlXieyi in a web view through
                // BelvazaUtil.
                BelvazaUtil.openBelvaZaWebView(getActivity(), VirtualCardConfig.getUrlXieyi());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one the creator of this fragment used in its arguments bundle;
        // the click handler relies on this field being non-null.
        vCardUserInfo = (UserInfoVo) getArguments().getSerializable("vCardUserInfo");
    }

    /**
     * Implemented by the host activity so the face-recognition path can be handled outside this
     * fragment.
     */
    public interface CallBackValue{
        public void SendMessageValue();
    }
}
