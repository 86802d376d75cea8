/*
 * Builds an image URL from the config name, the interest's image id and a PNG width query.
 */
package catalog2

import articles2.ConfigLoader

class ImageUrlBuilder(private val interest: Interest, private val width: Int) : (ConfigLoader) -> String {
    override fun invoke(smartFlowConfig: ConfigLoader): String {
        return smartFlowConfig.name + interest.imageId + "?encoding=png&width=$width"
    }
}
