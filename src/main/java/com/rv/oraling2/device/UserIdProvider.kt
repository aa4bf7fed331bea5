/*
 * Exposes the repository's current user id as a plain function value.
 */
package com.rv.oraling2.device

internal object UserIdProvider : () -> String {
    override fun invoke(): String = DeviceBindRepository.users.userId()
}
