package ru.jalnotro.sdk.model

/**
 * An object that describes the user.
 */
public data class BazarUser(

    /**
     * The phone number of the user.
     * Use the [id] property to identify the user.
     */
    val msisdn: String,

    /**
     * A secure token that identifies the user.
     */
    val token: String,

    /**
     * A globally unique parameter for a user in the SSO system.
     */
    val ssoGuid: String?
) {
    /**
     * Unique identifier of the user.
     */
    public val id: String
        get() = msisdn
}
