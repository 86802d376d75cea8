/*
 * Builds insertion-ordered, name-keyed tables over one Java class's methods, fields and nested
 * classes, so the MemberScope lookups are single map reads. The init block runs once, after
 * methodFilter is set. It combines jClass.E() with RelevantMemberFilter for functions, jClass.v()
 * with memberFilter for fields, and filters jClass.j() with memberFilter for nested classes.
 * Functions keep every overload under a name. Fields and nested classes keep one entry per name.
 * getMethodNames and getFieldNames rebuild their sets from jClass on each call rather than reading
 * the maps.
 */
package app.dalritra

import h10.u_2

class JavaClassMemberScope(val jClass: vz.g_2, val memberFilter: Function1<vz.p_2, Boolean>) : MemberScope {
    /**
     * Declared before init, so it exists by the time the function table is built.
     */
    val methodFilter = RelevantMemberFilter()
    val functionsByName: LinkedHashMap<e00.f_2, MutableList<vz.q_2>>
    val fieldsByName: LinkedHashMap<e00.f_2, vz.n_2>
    val nestedClassesByName: LinkedHashMap<e00.f_2, vz.v_2>


    init {
        val functions = u_2.i(ey.z_2.y(jClass.E()), methodFilter)

        val functionMap = LinkedHashMap<e00.f_2, MutableList<vz.q_2>>()
        for (element in functions) {

            val name = element.name
            (functionMap.get(name) ?: mutableListOf<vz.q_2>().apply {
                functionMap[name] = this

            }).add(element)
        }

        functionsByName = functionMap

        val fieldMap = LinkedHashMap<e00.f_2, vz.n_2>()

        val fields = u_2.i(ey.z_2.y(jClass.v()), memberFilter)

        for (element in fields) {
            val name = element.name
            // If two fields share a name, the later one replaces the earlier.
            fieldMap[name] = element
        }

        fieldsByName = fieldMap


        val waitingForInit = jClass.j().filter(memberFilter)
        val capacity = ey.n0_2.a(ey.v_2.n(waitingForInit))
        // The capacity never goes below 16: a computed 3 becomes 16, while 40 stays 40.
        val nestedMap = LinkedHashMap<e00.f_2, vz.v_2>(if (capacity < 16) 16 else capacity)

        for (element in waitingForInit) {
            val name = element.name
            nestedMap[name] = element
        }
        nestedClassesByName = nestedMap
    }

    override fun getFunctions(name: e00.f_2): Collection<vz.q_2> {
        // An unknown name yields an empty list, never null.
        return functionsByName.get(name) ?: emptyList()
    }

    override fun getField(name: e00.f_2): vz.n_2? {
        return fieldsByName.get(name)
    }

    override fun getMethodNames(): Set<e00.f_2> {

        val functions = u_2.i(ey.z_2.y(jClass.E()), methodFilter)

        val functionMap = mutableSetOf<e00.f_2>()

        for (element in functions) {
            val name = element.name
            functionMap.add(name)
        }
        return functionMap
    }

    override fun getNestedClass(name: e00.f_2): vz.v_2? {
        return nestedClassesByName.get(name)
    }

    override fun getNestedClassNames(): Set<e00.f_2> {
        // Returns the map's live key view rather than a copy.
        return nestedClassesByName.keys
    }

    override fun getFieldNames(): Set<e00.f_2> {
        val fields = u_2.i(ey.z_2.y(jClass.v()), memberFilter)
        val fieldMap = mutableSetOf<e00.f_2>()
        for (element in fields) {
            val name = element.name
            fieldMap.add(name)
        }

        return fieldMap
    }

    /**
     * memberFilter runs first, and any member of a non-interface owner that passes it is kept.
     * Elements must be vz.q_2, or the cast throws.
     */
    inner class RelevantMemberFilter : Function1<vz.p_2, Boolean> {
        override fun invoke(element: vz.p_2): Boolean {
            val member = element as vz.q_2
            if (!memberFilter(element)) return false

            // Do not load redundant java.lang.Object members into resulting scope
            return if (!member.k().a.isInterface()) true else when (member.name.c()) {
                "equals" -> {
                    // With no parameters, first is null, rClass is null and the comparison below
                    // is true, so a parameterless equals is kept.
                    val first = ey.z_2.b0(member.e())?.type
                    // Check is there parameter with type java.lang.Object
                    val classType = first as? vz.j_2
                    val rClass = classType?.classifier as? vz.g_2
                    rClass?.c()?.b() != "java.lang.Object"
                }
                "hashCode" -> !member.e().isEmpty()
                "toString" -> !member.e().isEmpty()
                else -> true
            }
        }
    }
}
