package com.torlavio.youxitang.home.entity;

import com.evvenix.base.entity.BaseBean;

/**
 * The answer to a like or dislike of a discover card.
 */
public class GameSelectResult extends BaseBean {
}
