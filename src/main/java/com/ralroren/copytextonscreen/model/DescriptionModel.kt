/*
 * Mutable holder for one description record's id, did, title and des.
 */
package com.ralroren.copytextonscreen.model

class DescriptionModel(
    var id: String,
    var did: String,
    var title: String,
    var des: String
)
