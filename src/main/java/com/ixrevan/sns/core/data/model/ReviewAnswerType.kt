/*
 * Gson maps GREEN and RED to these entries; any other value reads as null.
 */
package com.ixrevan.sns.core.data.model

import com.google.gson.annotations.SerializedName

enum class ReviewAnswerType {
    @SerializedName("GREEN")
    Green,

    @SerializedName("RED")
    Red,
}
