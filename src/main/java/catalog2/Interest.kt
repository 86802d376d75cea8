/*
 * Holds one interest's name, id, description and image id. equals and hashCode use only the id, so
 * two interests with the same id are treated as equal, for example in sets.
 */
package catalog2

class Interest(
    val name: String,
    val id: Int,
    val description: String?,
    val imageId: String?,
) {

    override fun equals(other: Any?): Boolean {
        return other != null && other is Interest && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Interest(id=$id, name=$name, description=$description, imageId=$imageId)"
    }
}
