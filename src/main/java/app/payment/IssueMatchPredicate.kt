/*
 * Filters service pair events: an event passes when its service id equals the id of the fragment's
 * issues response service. If the response or its service is null, every event passes. For
 * example, a response service id of 5 lets only events with id 5 through.
 */
package app.payment

import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class IssueMatchPredicate(val fragment: PaymentOptionsFragment) : (ServicePairEvent) -> Boolean {
                    override fun invoke(servicePairEvent: ServicePairEvent) = true ==
                            if (fragment.issuesResponse?.service != null) {
                                servicePairEvent.service.id ==
                                        (fragment.issuesResponse?.service?.id)
                            } else {
                                true
                            }
                }
