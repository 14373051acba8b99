/*
 * Response model extending BaseBean whose data object carries one is_success flag. SuccessBean is
 * a non-static inner class, so code can only create it through an outer BooleanSuccessBean
 * instance.
 */
package com.torlavio.youxitang.login.entity;

import com.evvenix.base.entity.BaseBean;

public class BooleanSuccessBean extends BaseBean {
    private SuccessBean data;

    public SuccessBean getData() {
        return data;
    }

    public void setData(SuccessBean data) {
        this.data = data;
    }

    public class SuccessBean {
        private boolean is_success;

        public boolean isIs_success() {
            return is_success;
        }

        public void setIs_success(boolean is_success) {
            this.is_success = is_success;
        }
    }
}
