package wifi

/** Stores each filter the scan source delivers in the collector, replacing the earlier one. */
class FilterReceiver(private val collector: ApiOptions) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        collector.filter = value as ApiOptions.Filter?
    }
}
