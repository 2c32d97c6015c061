/*
 * Mutable event with login and logout flags, both false unless assigned.
 */
package com.solnevik.lorvivo.beans.event

class UpdateUserEvent {
    var isLogin: Boolean = false
    var isLoginOut: Boolean = false
}
