/*
 * Builds and shows a modal rating prompt with three outcomes: the player declines or postpones, a
 * rating below four stars turns the same dialog into a feedback question that can open an email
 * draft, or four or more stars opens the app's store page. Each exit dismisses the dialog. The
 * later button stores false through ext_sp_setIsRatingDenied, the feedback no button stores
 * nothing, and every other exit stores true.
 */
package app.chat.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.board.ext_sp_setIsRatingDenied
import app.board.showShortTimeToast
import com.rr.ludolite.R
import de.cketti.mailto.EmailIntentBuilder
import java.util.Date

internal class RatingDialog(private val context: Context) {
    @SuppressLint("SetTextI18n")
    fun showRatingDialog(): Dialog {

        val dialog = Dialog(context)
        // Clears the default window background so only the inflated layout is drawn.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.rating_dialog_layout)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val dm = context.resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        // The size follows the screen: a 1080x1920 display gives 925x1152 after integer division.
        dialog.window?.setLayout(width * 6 / 7, height * 3 / 5)
        val titleText = dialog.findViewById<TextView>(R.id.title)
        val ratingBar = dialog.findViewById<RatingBar>(R.id.ratingBar)
        val descText = dialog.findViewById<TextView>(R.id.desc)
        val sorryButton = dialog.findViewById<AppCompatButton>(R.id.sorry)
        val laterButton = dialog.findViewById<AppCompatButton>(R.id.later)
        val confirmButton = dialog.findViewById<AppCompatButton>(R.id.confirm)
        val yesButton = dialog.findViewById<AppCompatButton>(R.id.yes)
        val noButton = dialog.findViewById<AppCompatButton>(R.id.no)

        sorryButton.setOnClickListener {
            dialog.dismiss()
            context.ext_sp_setIsRatingDenied(true)
        }
        laterButton.setOnClickListener {
            dialog.dismiss()
            context.ext_sp_setIsRatingDenied(false)
        }
        confirmButton.setOnClickListener {
            // A zero rating means no star was picked, so a toast is shown and the dialog stays
            // open.
            if (ratingBar.getRating() == 0f) {
                context.showShortTimeToast("Please select the number of STARS")
                return@setOnClickListener
            }
            if (ratingBar.getRating() < 4) {
                titleText.text = "Feedback"
                // The views are swapped in place; INVISIBLE rather than GONE keeps their layout
                // space, so the dialog does not resize.
                ratingBar.visibility = View.INVISIBLE
                sorryButton.visibility = View.INVISIBLE
                laterButton.visibility = View.INVISIBLE
                confirmButton.visibility = View.INVISIBLE
                descText.visibility = View.VISIBLE
                yesButton.visibility = View.VISIBLE
                noButton.visibility = View.VISIBLE
                // Listeners for yes and no are attached only once a low rating is confirmed.
                yesButton.setOnClickListener {
                    dialog.dismiss()
                    context.ext_sp_setIsRatingDenied(true)
                    val mailer = EmailIntentBuilder.from(context)
                    mailer.to("feedback@app.example")
                    // The subject carries the current date and the chosen rating, e.g. " r:3.0 ",
                    // so each message can be matched to its score.
                    mailer.subject("Feedback INDIAN LUDO " + Date().toString() + " r:" + ratingBar.getRating() + " ")
                    mailer.start()
                }
                noButton.setOnClickListener { dialog.dismiss() }
            } else {

                dialog.dismiss()
                context.ext_sp_setIsRatingDenied(true)
                val appPackageName = context.getString(R.string.package_name)
                val intent = Intent(Intent.ACTION_VIEW)
                try {
                    // The store app's scheme is tried first. If no activity handles it,
                    // ActivityNotFoundException makes the code retry with the web page for the
                    // same id.
                    intent.data = Uri.parse("market://details?id=$appPackageName")
                    context.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    context.startActivity(intent)
                }

            }
        }
        dialog.show()

        return dialog
    }
}
