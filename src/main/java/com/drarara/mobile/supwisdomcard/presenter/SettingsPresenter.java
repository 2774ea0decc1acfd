/*
 * Queries and changes the password-pay setting and reports the outcome as a
 * ResSupwisdomCardPwdPayStatus through supwisdomCardPwdPayStatus. A plain query forwards its
 * result unchanged. A switch is always followed by a fresh status query, and both responses decide
 * what the view sees. A successful query wins; if the query fails after a successful switch, the
 * requested flag and limit are shown. The view is cast to Context for each request, so it must be
 * a Context.
 */
package com.drarara.mobile.supwisdomcard.presenter;

import android.content.Context;

import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPwdPayStatus;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPwdPaySwitch;
import com.drarara.mobile.supwisdomcard.contract.SettingsContract;
import com.drarara.mobile.supwisdomcard.utils.SWCommomUtils;

/**
 * @descption  功能描述：设置页的密码支付开关查询与设置
 */

public class SettingsPresenter extends BasePresenter<SettingsContract.view> implements SettingsContract.Presenter {


    @Override
    public void getSupwisdomCardPwdPayStatus(UserInfoVo userInfoVo) {
        // The query result is passed on as-is, whatever its retcode, as long as the view is
        // attached.
        SWCommomUtils.SupwisdomCardPaySetStatus((Context) getView(), userInfoVo, new SWCommomUtils.GetSupwisdomPaySetStatusCallbalck() {
            @Override
            public void supwisdomCardPwdPayStatus(ResSupwisdomCardPwdPayStatus bean) {
                if(isViewAttached())
                    getView().supwisdomCardPwdPayStatus(bean);
            }
        });
    }


    @Override
    public void supwisdomCardPwdPaySwitch(final UserInfoVo userInfoVo, final String flag,final int userLimit) {
        // flag and userLimit are final so the nested callbacks can capture them for the fallback
        // status.
        SWCommomUtils.SupwisdomCardPaySwitch((Context) getView(), userInfoVo, flag, userLimit, new SWCommomUtils.GetSupwisdomPaySwitchCallbalck() {
            @Override
            public void supwisdomCardPwdPaySwitch(final ResSupwisdomCardPwdPaySwitch data) {
                // This re-query runs whatever the switch's retcode was, so the screen can reflect
                // the server's current state.
                SWCommomUtils.SupwisdomCardPaySetStatus((Context) getView(), userInfoVo, new SWCommomUtils.GetSupwisdomPaySetStatusCallbalck() {
                    @Override
                    public void supwisdomCardPwdPayStatus(ResSupwisdomCardPwdPayStatus bean) {
                        if(isViewAttached()) {
                            // For retcodes 0, -11112, 10000, 10001, 10003 and 10004, the follow-up
                            // query decides what is shown. Any other switch code is reported
                            // directly at the bottom.
                            if(data.getRetcode()==0||data.getRetcode()==-11112||data.getRetcode()==10000||data.getRetcode()==10004||data.getRetcode()==10001||data.getRetcode()==10003){//这些返回码按查询结果显示
                                // A successful query is displayed even when the switch itself
                                // returned one of the listed non-zero codes.
                                if(bean.getRetcode()==0){
                                    getView().supwisdomCardPwdPayStatus(bean);
                                    return;
                                }
                                // Example: the switch returns 0 with flag "on" and limit 50, but
                                // the query fails. The view then gets retcode 0 with flag "on" and
                                // limitamount 50, built from the requested values.
                                if(data.getRetcode()==0){//没返回用原来的数据显示
                                    ResSupwisdomCardPwdPayStatus status = new ResSupwisdomCardPwdPayStatus(data.getRetcode(),data.getRetmsg());
                                    status.setLimitamount(userLimit);
                                    status.setFlag(flag);
                                    getView().supwisdomCardPwdPayStatus(status);
                                }
                                // If the switch returned a listed non-zero code and the query also
                                // failed, the view receives no callback.
                                return;
                            }
                            // Unlisted switch codes reach the view with only the switch's code and
                            // message, without flag or limit.
                            getView().supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(data.getRetcode(),data.getRetmsg()));
                        }
                    }
                });
            }
        });
    }
}
