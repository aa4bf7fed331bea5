/*
 * Lets core code use the model package's AssistantKind under this name.
 */
package core

typealias AssistantKind = com.rv.oraling2.model.AssistantKind
