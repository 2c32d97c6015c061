/*
 * Event pairing a count with a material id; the no-argument constructor leaves num at -1, the
 * failure value.
 */
package com.solnevik.lorvivo.beans.event

class OpenBoxEvent {
    /**
     * -1 打开失败
     */
    var num: Int = -1

    var materId: String? = null

    constructor()

    constructor(num: Int, materId: String?) {
        this.num = num
        this.materId = materId
    }

}
