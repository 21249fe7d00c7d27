package com.ixrevan.sns.core.common

/**
 * The SDK's settings: baseUrl is the KYC backend the repositories call.
 */
class Config(val baseUrl: String)
