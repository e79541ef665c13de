/*
 * Supplies list rows for a game result list, where each row shows a rank and a drawable built from
 * the string at that position.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.board.toRandomColorTextDrawable
import com.rr.ludolite.R

class GameWonStatusAdapter(context: Context, private val gameWonStatusList: List<String>) :
    ArrayAdapter<String>(context, -1) {

    /**
     * The count comes from gameWonStatusList because the superclass was built with resource -1 and
     * no items, and getView inflates its own layout.
     */
    override fun getCount(): Int {
        return gameWonStatusList.size
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.game_won_listview_row_layout,
            parent,
            false)
        val rankTv = rowView.findViewById<TextView>(R.id.id_rank)
        // Ranks are 1-based, so position 0 shows 1.
        rankTv.text = (position + 1).toString()
        val playerImageView = rowView.findViewById<ImageView>(R.id.p_IV)
        val color = gameWonStatusList[position]
        playerImageView.setImageDrawable(color.toRandomColorTextDrawable(true))
        return rowView
    }
}
