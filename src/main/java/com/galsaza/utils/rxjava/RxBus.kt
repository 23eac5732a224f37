package com.galsaza.utils.rxjava

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/** The app-wide event bus: what is posted reaches every current subscriber of the flowable. */
class RxBus private constructor() {
    class Event(val type: RxBusEventType, val data: Any?)

    private val processor: FlowableProcessor<Event> = PublishProcessor.create<Event>().toSerialized()

    val flowable: Flowable<Event>
        get() = processor

    fun post(type: RxBusEventType, data: Any?) {
        processor.onNext(Event(type, data))
    }

    companion object {
        val instance: RxBus by lazy { RxBus() }
    }
}
