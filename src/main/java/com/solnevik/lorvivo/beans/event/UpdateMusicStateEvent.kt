/*
 * Mutable event with a nullable play id and two flags, which default to null and false.
 */
package com.solnevik.lorvivo.beans.event

class UpdateMusicStateEvent {
    var playId:Long?=null
    var isPlay=false
    var changeSong=false
}
