package com.rr.ludoclassical;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast.makeText gives a toast with no view. For an app that targets SDK 29, as this
 * one does, Android gives a layout holding the message's TextView; the games style that view.
 */
@Implements(Toast.class)
public class LayoutToastShadow extends ShadowToast {

  @Implementation
  protected static Toast makeText(Context context, CharSequence text, int duration) {
    Toast toast = new Toast(context);
    toast.setDuration(duration);
    LinearLayout layout = new LinearLayout(context);
    TextView message = new TextView(context);
    message.setText(text);
    layout.addView(message);
    toast.setView(layout);
    toast.setText(text);
    return toast;
  }
}
