/*
 * Holds a downloaded resource's file name, revision, end date and tag, with a default id of 0.
 * Equality and hashing cover all five fields, the same as the data class would generate. The tag
 * string can be parsed into an i_2 object, and toString gives a short bracketed form.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.resource

import e4.i_2
import e4.k_2

data class ScspResourceInfo(
    val id: Int = 0,
    val fileName: String,
    val revision: Int,
    val endDate: Long,
    val tag: String,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ScspResourceInfo) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (fileName != other.fileName) {
            return false
        }
        if (revision != other.revision) {
            return false
        }
        if (endDate != other.endDate) {
            return false
        }
        if (tag != other.tag) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + fileName.hashCode()
        result = 31 * result + revision
        // Long.hashCode combines the high and low 32 bits, so end dates that differ only in their
        // high bits still hash differently.
        result = 31 * result + endDate.hashCode()
        result = 31 * result + tag.hashCode()
        return result
    }


    fun tagToJsonObject(): i_2? {

        try {
            // A null from either call, or any exception, makes the result null.
            return k_2.d(tag)?.c()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    override fun toString(): String {
        // The id is not included, so objects that differ only by id print the same.
        return "[" + fileName + "/" + revision + "/" + endDate + "/" + tag + "]"
    }
}
