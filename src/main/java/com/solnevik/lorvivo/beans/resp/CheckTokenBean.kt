/*
 * Token check result; needLogin defaults to false, and userInfo may be null.
 */
package com.solnevik.lorvivo.beans.resp

data class CheckTokenBean(
    /**
     * 需要重新登录 true
     */
    val needLogin:Boolean=false,
    val userInfo:User?
)
