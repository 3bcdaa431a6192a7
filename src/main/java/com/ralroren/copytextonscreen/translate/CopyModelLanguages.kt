package com.ralroren.copytextonscreen.translate

/**
 * One language of the language sheets: its flag drawable, its name, its code for the translator and
 * the flag drawable's name.
 */
class CopyModelLanguages(
    var image: Int,
    var name: String,
    var langCode: String,
    var imageName: String
)

typealias CopyModelLanguages1 = CopyModelLanguages
