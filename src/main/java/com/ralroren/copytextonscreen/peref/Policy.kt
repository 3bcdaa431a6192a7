/*
 * Process-wide wrapper over the private "policy" SharedPreferences file for boolean flags; init
 * must run before readbool or writebool.
 */
package com.ralroren.copytextonscreen.peref

import android.content.Context
import android.content.SharedPreferences

class Policy {
    companion object {
        const val POLICY = "policy"
        private var policy: SharedPreferences? = null
        /**
         * Only the first call binds the file; later calls keep the existing instance.
         */
        fun init(context: Context) {
            if (policy == null) {
                policy = context.getSharedPreferences(POLICY, Context.MODE_PRIVATE)
            }
        }

        fun readbool(key: String?, defValue: Boolean): Boolean? {
            return policy!!.getBoolean(key, defValue)
        }

        fun writebool(key: String?, value: Boolean) {
            policy!!.edit().putBoolean(key, value).commit()

        }

        fun Policy() {}
    }
}
