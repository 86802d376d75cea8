/*
 * Requests a radio issue through the service client with a get-newspaper-radio call and delivers
 * the result as a Single observed on the Android main thread. The request carries the service
 * activation and a body made from cid and date. The response is parsed by IssueResponseParser,
 * which reads the catalog through this repository's mapper.
 */
package app.radio.issues

import app.bookdetails.MultiTypeConsumerFunction
import app.calmenia.DqRequest
import mapper.IssueMapper
import app.radio.model.IssueData
import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import network.service.ServiceClient
import network.service.sendRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the pages, sections and articles of a radio issue from the server.
 */
class RadioIssueRepository(
    val requestHelper: ServiceClient,
    val mapper: IssueMapper
) {

    fun loadIssue(cid: String?, issueDate: Date?, service: Service?): Single<IssueData> {
        // Without a date the body is empty. Otherwise it wraps cid and the date formatted as
        // yyyy-MM-dd, and a null cid is written as the text null.
        val format = if (issueDate == null) {
            ""
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            String.format("<cid>%s</cid><issueDate>%s</issueDate>", cid, sdf.format(issueDate))
        }
        val sid = service?.activation
        val rpcCall = DqRequest(sid, "get-newspaper-radio", format)
        val dqApiRequest = requestHelper.sendRequest(rpcCall)

        val parser = IssueResponseParser(cid, issueDate, this, service)
        // subscribeOn moves the request and the parsing onto the computation scheduler.
        val parsedIssue = dqApiRequest.map { parser(it) }.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
        // doOnSuccess sits before observeOn, so its callback runs off the main thread. An
        // exception it throws turns the Single into an error.
        return parsedIssue.doOnSuccess(MultiTypeConsumerFunction(1, ArticlesPresenceCheck))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }
}
