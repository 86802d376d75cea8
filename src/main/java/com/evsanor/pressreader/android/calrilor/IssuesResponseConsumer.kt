/*
 * When an issues response arrives, it acts only if the OrderHelper has a pending request. If the
 * order has no service yet, it loads the catalog for the order's year and calls pickService,
 * passing the catalog's service only when the catalog holds exactly one. It then reads the latest
 * subscription Resource for the currently selected service from the catalog provider's map of
 * BehaviorSubjects. A ServiceSelectedEvent is posted only when that subscription's description
 * equals the pending request's title. The response itself is cast but not otherwise used.
 */
package com.evsanor.pressreader.android.calrilor

import app.cache4.EventBus
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import app.downloads.OrderHelper
import app.downloads.Resource
import app.downloads.SubscriptionInfo
import app.events2.ServiceSelectedEvent
import loader.ImageLoader
import app.calrilor.handlers.NewspaperUtils

class IssuesResponseConsumer(val action: Any?) :
    ImageLoader.IssuesCallback, io.reactivex.functions.Consumer<Any?> {
    override fun accept(response: Any?) {
        response as GetIssuesResponse?
        val helper = action as OrderHelper
        val targetEvent = helper.pendingRequest
        if (targetEvent != null) {
            val order = helper.orderState
            val pendingServices = order.service
            // pickService runs only when no service has been chosen; the null first argument to
            // getCatalog is passed as it stands.
            if (pendingServices == null) {
                val selectedYear = order.year
                val orderInfo = helper.serviceStore
                    .getCatalog(null, selectedYear)
                OrderHelper.pickService(
                    orderInfo,
                    if (orderInfo.services.size == 1) orderInfo.services[0] as Service else null,
                    ArrayList(), order
                )
            }

            val currentSelectedService = NewspaperUtils.getService()
            val servicesTracker =
                helper.catalogProvider
            var thisSubscription: Resource? = null
            if (currentSelectedService != null) {
                val hisSubscription =
                    servicesTracker.subjectsByService[currentSelectedService] as io.reactivex.subjects.BehaviorSubject<*>?
                if (hisSubscription != null) {
                    // value gives the subject's latest item, or null if nothing has been emitted
                    // yet, which skips the event.
                    thisSubscription = hisSubscription.value as Resource?
                }
            }
            if (thisSubscription != null) {
                val subData = thisSubscription.data as SubscriptionInfo?
                if (subData != null) {
                    val subTitle = subData.description
                    if (subTitle != null && subTitle == targetEvent.title) {
                        EventBus.instance.post(
                            ServiceSelectedEvent(
                                order.service
                            )
                        )
                    }
                }
            }
        }
    }
}
