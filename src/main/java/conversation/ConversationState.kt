/*
 * ConversationState is just another name for chat.ChatController, not a separate type.
 */
package conversation

typealias ConversationState = chat.ChatController
