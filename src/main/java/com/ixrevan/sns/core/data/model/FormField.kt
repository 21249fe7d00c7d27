/*
 * Plain models read from the form settings.
 */
package com.ixrevan.sns.core.data.model

/**
 * A field of an applicant-data step: one of the applicant's named fields, or a free metavalue.
 * submittable named fields also go into the applicant's address.
 */
sealed class FormField {
    /**
     * Each flag is an independent boolean, false by default; nothing here checks how they combine.
     */
    class NamedField(
        val name: FieldName,
        val mandatory: Boolean = false,
        val required: Boolean = false,
        val optional: Boolean = false,
        val submittable: Boolean = false,
    ) : FormField()

    /**
     * name is a free string, not a FieldName.
     */
    class MetavalueField(val name: String, val required: Boolean = false) : FormField()
}
