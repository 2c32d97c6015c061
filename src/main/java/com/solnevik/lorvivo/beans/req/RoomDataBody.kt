/*
 * Immutable holder grouping a user id, access token and material data string.
 */
package com.solnevik.lorvivo.beans.req

class RoomDataBody(
    val userId:Long,
    val accesToken:String,
    val materialData:String
)
