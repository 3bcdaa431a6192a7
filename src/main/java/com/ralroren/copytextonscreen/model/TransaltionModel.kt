/*
 * Mutable holder for one translation record: id, did, translate and language strings.
 */
package com.ralroren.copytextonscreen.model

class TransaltionModel(var id:String, var did:String, var translate:String, var language:String) {
}
