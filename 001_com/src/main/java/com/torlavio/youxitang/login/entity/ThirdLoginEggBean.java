/*
 * Response model for the third-party code request. LoginPresenter keeps user_simply_info_of_phone
 * from it, and that value decides which screen follows code verification.
 */
package com.torlavio.youxitang.login.entity;

import com.evvenix.base.entity.BaseBean;
import com.evvenix.base.entity.UserInfoBean;

public class ThirdLoginEggBean extends BaseBean {
    private UserInfoBean.UserMasterBean user_simply_info_of_phone;

    public UserInfoBean.UserMasterBean getUser_simply_info_of_phone() {
        return user_simply_info_of_phone;
    }

    public void setUser_simply_info_of_phone(UserInfoBean.UserMasterBean user_simply_info_of_phone) {
        this.user_simply_info_of_phone = user_simply_info_of_phone;
    }


}
