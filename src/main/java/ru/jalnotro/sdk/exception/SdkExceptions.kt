package ru.jalnotro.sdk.exception

import ru.jalnotro.sdk.model.PaymentStatusType

/** The store backend answered with an error; the message is its error body. */
class ApiException(message: String) : RuntimeException(message)

class UsingClosedObjectException : IllegalStateException("The client is closed")

class WrongTokenException : IllegalStateException("The access token holds no user id")

class AuthorizationNotReceivedException : IllegalStateException("The store user is not signed in")

/** The store app reported a payment error. */
class MtsPayException(message: String) : RuntimeException(message)

class PurchaseNotExecutedException(message: String, val status: PaymentStatusType) : RuntimeException(message)
