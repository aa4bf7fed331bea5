/*
 * Registers a composable destination on a NavGraphBuilder from Java, turning a raw
 * ComposableLambda into the content block that navigation-compose expects.
 */
package navhost

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/** navigation-compose's NavGraphBuilder.composable(route, arguments) { ... } for Java callers, which cannot call its $default form. */
object ComposableRoutes {
    /** [content] is a composable lambda over (AnimatedContentScope, NavBackStackEntry); [defaults] is the caller's defaults mask. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun composable(builder: NavGraphBuilder, route: String, arguments: List<NamedNavArgument>?, content: ComposableLambda, defaults: Int) {
        // A null argument list becomes an empty one; the lambda is called with the animated scope
        // as this, the back-stack entry, and the composer that is current inside the destination.
        builder.composable(route, arguments ?: emptyList()) { entry -> content.invoke(this, entry, currentComposer, 0) }
    }
}
