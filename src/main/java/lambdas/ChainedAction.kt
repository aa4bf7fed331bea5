/*
 * Chains nest: chaining c onto a chain of a then b runs a, b and c, in that order.
 */
package lambdas

/** Runs [first] (when there is one), then [then]: chains one more action after an earlier one. */
class ChainedAction(private val variant: Int, private val first: Function0<*>?, private val then: Function0<*>) : () -> Unit {
    override fun invoke() {
        first?.invoke()
        then.invoke()
    }
}
