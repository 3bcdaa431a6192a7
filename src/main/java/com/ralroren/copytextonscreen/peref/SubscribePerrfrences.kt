/*
 * Process-wide wrapper over the private "payed" SharedPreferences file holding boolean flags;
 * CopyDescription reads its "status" key to decide whether ads are shown.
 */
package com.ralroren.copytextonscreen.peref

import android.content.Context
import android.content.SharedPreferences

class SubscribePerrfrences {
    companion object {
        const val PAYED = "payed"
        private var PAYEDPAEREF: SharedPreferences? = null
        fun init(context: Context) {
            if (PAYEDPAEREF == null) {
                PAYEDPAEREF = context.getSharedPreferences(PAYED, Context.MODE_PRIVATE)
            }
        }

        /**
         * Throws if init has not run, because of the non-null assertion on the stored preferences.
         */
        fun readbool(key: String?, defValue: Boolean): Boolean? {
            return PAYEDPAEREF!!.getBoolean(key, defValue)
        }

        fun writebool(key: String?, value: Boolean) {
            // commit writes before returning, so the flag is stored once the call ends.
            PAYEDPAEREF!!.edit().putBoolean(key, value).commit()

        }
    }
}
