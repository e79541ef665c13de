/*
 * Shows a help screen by inflating fragment_help, then, in onViewCreated, turning the
 * privacy-policy TextView into a tappable HTML link and filling helpDescTV with the help text. The
 * text is built in a SpannableStringBuilder from ten string resources. Both steps look up views
 * through requireView(), so they rely on onCreateView having already returned the inflated layout.
 */
package com.rr.ludoclassical.arch.frag

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.rr.ludolite.R

class HelpFragment : Fragment() {
  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_help, container, false)

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val privacyPolicyTV: TextView = requireView().findViewById(R.id.id_privacy_policy)
    privacyPolicyTV.isClickable = true
    // Flags 0 selects legacy HTML parsing, and the anchor becomes a URLSpan that responds to taps
    // only once the movement method below is set.
    privacyPolicyTV.text = HtmlCompat.fromHtml(
        "<a href='https://site.example/website/post/privacy-policy'>Privacy Policy</a>", 0
    )
    privacyPolicyTV.movementMethod = LinkMovementMethod.getInstance()

    buildHelpText()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun buildHelpText() {
    val helpText = SpannableStringBuilder()
    // Each entry ends with a space and two newlines, which leaves a blank line between sections.
    helpText.append(getString(R.string.h_detail) + " \n" + "\n")
    helpText.append(getString(R.string.s_detail) + " \n" + "\n")
    helpText.append(getString(R.string.w_detail) + " \n" + "\n")
    helpText.append(getString(R.string.objective_title) + " \n" + "\n")
    helpText.append(getString(R.string.objective_desc) + " \n" + "\n")
    helpText.append(getString(R.string.game_rules_title) + " \n" + "\n")
    helpText.append(getString(R.string.game_rule_1_desc) + " \n" + "\n")
    helpText.append(getString(R.string.game_rule_2_desc) + " \n" + "\n")
    helpText.append(getString(R.string.game_rule_3_desc) + " \n" + "\n")
    helpText.append(getString(R.string.game_rule_4_desc) + " \n" + "\n")

    val helpTV: TextView = requireView().findViewById(R.id.helpDescTV)
    helpTV.text = helpText
  }
}
