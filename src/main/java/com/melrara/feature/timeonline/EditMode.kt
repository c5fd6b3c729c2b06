/*
 * Tags which edit a time-online message reports; NO gives none.
 */
package com.melrara.feature.timeonline

enum class EditMode {
    NO,
    ADD,
    DELETE,
    MODIFY
}
