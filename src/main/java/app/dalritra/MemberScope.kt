/*
 * Defines name-based lookups for a class's functions, fields and nested classes, plus the name
 * sets behind them. EmptyMemberScope answers each lookup with nothing: an empty list, null, or
 * e0_2.b for the name sets.
 */
package app.dalritra

import ey.e0_2

interface MemberScope {
    /**
     * Returns a collection because one name can carry several overloads.
     */
    fun getFunctions(name: e00.f_2): Collection<vz.q_2>
    fun getField(name: e00.f_2): vz.n_2?
    fun getMethodNames(): Set<e00.f_2>
    fun getNestedClass(name: e00.f_2): vz.v_2?
    fun getNestedClassNames(): Set<e00.f_2>
    fun getFieldNames(): Set<e00.f_2>

    object EmptyMemberScope : MemberScope
    {
        override fun getFunctions(name: e00.f_2): Collection<vz.q_2> {
            return emptyList()
        }

        override fun getField(name: e00.f_2): vz.n_2? {
            return null;
        }

        override fun getMethodNames(): Set<e00.f_2> {
            return e0_2.b
        }

        override fun getNestedClass(name: e00.f_2): vz.v_2? {
            return null
        }

        override fun getNestedClassNames(): Set<e00.f_2> {
            return e0_2.b
        }

        override fun getFieldNames(): Set<e00.f_2> {
            return e0_2.b
        }
    }
}
