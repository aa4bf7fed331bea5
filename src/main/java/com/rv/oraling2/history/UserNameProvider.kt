/*
 * Returns the current user name; the cast of users to UserRepository throws if that type does not
 * match.
 */
package com.rv.oraling2.history

import users.UserRepository

internal object UserNameProvider : () -> String {
    override fun invoke(): String = (HistorySyncRepository.users as UserRepository).currentUserName()
}
