/*
 * Lists the kinds of intake schema, each paired with the string resource used as its title.
 */
package ru.cyvolor.homemedkit.helpers

import ru.cyvolor.homemedkit.R

/** Stored by name in `intakes.schemaType`. */
enum class SchemaTypes(val title: Int) {
    INDEFINITELY(R.string.intake_schema_type_indefinitely),
    BY_DAYS(R.string.intake_schema_type_day_picker),
    PERSONAL(R.string.intake_schema_type_personal)
}
