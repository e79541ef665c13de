// Stand-in for the TextDrawable library (not served here): a round badge in one colour with the
// given letters drawn on it.
package com.amulyakhare.textdrawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

class TextDrawable private constructor(builder: Builder, private val text: String, color: Int) :
    ShapeDrawable(OvalShape()) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = builder.textColor
        typeface = if (builder.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        textAlign = Paint.Align.CENTER
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.argb(80, 0, 0, 0)
        style = Paint.Style.STROKE
        strokeWidth = builder.borderThickness.toFloat()
    }

    init {
        paint.color = color
    }

    /** No intrinsic size: an ImageView draws the badge over its own bounds. */
    override fun getIntrinsicWidth() = -1
    override fun getIntrinsicHeight() = -1

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        if (borderPaint.strokeWidth > 0) canvas.drawOval(
            r.left + borderPaint.strokeWidth / 2, r.top + borderPaint.strokeWidth / 2,
            r.right - borderPaint.strokeWidth / 2, r.bottom - borderPaint.strokeWidth / 2, borderPaint
        )
        textPaint.textSize = r.height() / 2f
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    class Builder internal constructor() {
        internal var textColor = Color.WHITE
        internal var bold = false
        internal var upperCase = false
        internal var borderThickness = 0

        fun beginConfig(): Builder = this
        fun endConfig(): Builder = this
        /**
         * The shape is always an oval here, so round() changes nothing; in the TextDrawable
         * library the default shape is a rectangle and round() is what makes it an oval.
         */
        fun round(): Builder = this
        fun bold(): Builder = apply { bold = true }
        fun toUpperCase(): Builder = apply { upperCase = true }
        fun textColor(color: Int): Builder = apply { textColor = color }
        fun withBorder(thickness: Int): Builder = apply { borderThickness = thickness }

        fun build(text: String, color: Int) = TextDrawable(this, if (upperCase) text.uppercase() else text, color)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
