/*
 * Screen contract for the message list: it adds showMessageList to BaseView, which supplies the
 * loading, no-data and error callbacks the presenter also calls.
 */
package com.torlavio.youxitang.home.user;

import com.evvenix.base.lifecycle.BaseView;
import com.torlavio.youxitang.home.entity.MessageListBean;

import java.util.List;

public interface MessageListView extends BaseView{
    public void showMessageList(List<MessageListBean> list);
}
