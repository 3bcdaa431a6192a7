/*
 * Shows the terms screen and, only once the checkbox is ticked, stores the acceptance flag through
 * Policy and moves on to CopySplash; otherwise a toast asks for acceptance and the screen stays.
 */
package com.ralroren.copytextonscreen.screen

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.peref.Policy

class CopyPolicy : AppCompatActivity() {
    lateinit var check: CheckBox
    lateinit var allow: AppCompatButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.termcondition)
        check = findViewById(R.id.check)
        // Writes back the value it just received, so the box keeps the state the tap gave it.
        check.setOnCheckedChangeListener { buttonView, isChecked ->
            check.isChecked=isChecked
        }
        allow=findViewById(R.id.allow)
        allow.setOnClickListener {
            if (check.isChecked)
            {
                Policy.Companion.init(this)
                Policy.Companion.writebool("policy",true)
                // finish only marks the activity to close, so the startActivity after it still
                // runs and opens the splash.
                finish()
                startActivity(Intent(this,CopySplash::class.java))
                finish()
            }
            else{
                Toast.makeText(this, "Accept Term & Condition", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
