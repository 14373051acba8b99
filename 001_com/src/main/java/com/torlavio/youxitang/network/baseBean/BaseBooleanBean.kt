package com.torlavio.youxitang.network.baseBean

/**
 * @Description     Boolean的网络请求的返回实体类
 */
data class BaseBooleanBean(
    val is_success: Boolean = false
)
