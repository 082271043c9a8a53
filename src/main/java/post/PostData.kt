/*
 * Pairs an identifier with a string payload; equality compares both fields.
 */
package post

data class PostData(val id: String, val data: String)
