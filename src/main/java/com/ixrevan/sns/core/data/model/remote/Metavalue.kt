/*
 * A named extra value of the applicant; value may be null.
 */
package com.ixrevan.sns.core.data.model.remote

class Metavalue(val name: String, val value: String?)
