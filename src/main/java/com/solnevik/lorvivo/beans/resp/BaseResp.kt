package com.solnevik.lorvivo.beans.resp

/**
 * 服务器返回数据基类
 */
data class BaseResp<T>(
    val data: T?,
    val status: Int = -1,
    val msg: String = "未知错误"
) {
    /**
     * 是否请求结果返回成功
     * @return Boolean
     */
    fun isOk(): Boolean = status == 200


    /**
     * 是否带有数据
     * @return Boolean
     */
    fun haveData(): Boolean = data != null


    /**
     * 是否不成功,有一个不满足 测表示失败
     * @return Boolean
     */
    fun isNotSuccessful(): Boolean = !(isOk() && haveData())

    /**
     * 是否成功,所有的条件都满足 条件成立
     * @return Boolean
     */
    fun isSuccessful(): Boolean = isOk() && haveData()


}
