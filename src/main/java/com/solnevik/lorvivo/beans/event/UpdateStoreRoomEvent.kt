/*
 * Event with no fields; its type alone is the signal, so all instances carry identical
 * information.
 */
package com.solnevik.lorvivo.beans.event

class UpdateStoreRoomEvent
