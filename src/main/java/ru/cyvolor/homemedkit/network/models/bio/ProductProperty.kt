package ru.cyvolor.homemedkit.network.models.bio

import kotlinx.serialization.Serializable

/** The product's properties that the medicine card shows. */
@Serializable
data class ProductProperty(
    val prodFormNormName: String,
    val prodDNormName: String,
    val structure: String
)
