/*
 * Entry names are lowercase to match the backend keys exactly, and key returns the name, so
 * renaming an entry changes the key.
 */
package com.ixrevan.sns.core.data.model

/**
 * The applicant's named data fields; key is the name the backend uses.
 */
@Suppress("EnumEntryName")
enum class FieldName {
    firstName, lastName, middleName, legalName, gender, dob, placeOfBirth, countryOfBirth, stateOfBirth,
    country, nationality, phone, email, street, subStreet, buildingNumber, flatNumber, town, state, postCode;

    val key: String get() = name
}
