// Stand-in for FirebaseUI Auth's sign-in screen: asks for a display name, refuses an empty one,
// signs that user in to the FirebaseAuth stand-in and returns RESULT_OK; Cancel returns
// RESULT_CANCELED.
package com.firebase.ui.auth

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.firebase.auth.FirebaseAuth

class SignInStandInActivity : Activity() {

    lateinit var nameInput: EditText
    lateinit var signInButton: Button
    lateinit var cancelButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nameInput = EditText(this).apply { hint = "Display name" }
        signInButton = Button(this).apply { text = "Sign in" }
        cancelButton = Button(this).apply { text = "Cancel" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(nameInput)
            addView(signInButton)
            addView(cancelButton)
        })
        signInButton.setOnClickListener {
            val name = nameInput.text.toString().trim()
            if (name.isEmpty()) {
                nameInput.error = "Enter a name"
            } else {
                // Unlike the FirebaseUI sign-in flow, which signs in through configured providers
                // and returns a response in the result intent, this stub signs in with only the
                // typed name and sets no result data.
                FirebaseAuth.getInstance().signIn(name)
                setResult(RESULT_OK)
                finish()
            }
        }
        cancelButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        const val ACTION = "com.firebase.ui.auth.SIGN_IN_STAND_IN"
    }
}
