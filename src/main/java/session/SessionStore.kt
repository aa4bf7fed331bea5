/*
 * Gives chat.ChatController a second name in this package; both names denote the same class.
 */
package session

typealias SessionStore = chat.ChatController
