package app.conflict

import ax.p_2
import com.evsanor.pressreader.android.core.Service
import ox.v_2

class PublicationListMapper(val service: Service) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        val list = input as List<*>
        // Each publication id from the list becomes one add-and-save observable.
        val publications = p_2.j(list)
        val addPublications = AddPublicationsFunction(service)
        val map = publications.i(
            PublicationMapper(0, addPublications)
        )
        return v_2(map)
    }
}
