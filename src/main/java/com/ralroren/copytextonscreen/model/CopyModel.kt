package com.ralroren.copytextonscreen.model

/**
 * One saved text. fav is "1" for a favourite.
 */
class CopyModel(
    var id: Int,
    var date: String,
    var title: String,
    var body: String,
    var fav: String
)
