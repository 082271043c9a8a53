package app.auth.model

import kotlinx.serialization.Serializable

/** How an account signed in; the stored account JSON keeps it by name, the providers by ordinal. */
@Serializable
enum class LoginType { Custom, Google, Facebook }
