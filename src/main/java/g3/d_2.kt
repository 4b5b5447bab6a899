/*
 * Interface with one method returning an f_2 and one accepting any nullable value.
 */
package g3

interface d_2<T> {

    fun d(): f_2

    fun h(result: Any?)

}
