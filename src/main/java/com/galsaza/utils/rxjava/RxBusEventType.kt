package com.galsaza.utils.rxjava

/** Tags of the events on RxBus. */
enum class RxBusEventType {
    /** The device's PDA login status changed; the data is a Boolean. */
    EVENT_PDA_LOGIN_STATUS
}
