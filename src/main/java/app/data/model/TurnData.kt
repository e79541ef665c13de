/*
 * Describes one turn or message event nested inside a game room, using one- or two-letter database
 * keys in the same way as GameRoom. Every field may be null when its key is absent.
 */
package app.data.model

import com.google.firebase.database.PropertyName

class TurnData {

    /**
     * Stored as a String, unlike GameRoom's Long timestamp, so the two values are not
     * interchangeable.
     */
    @get:PropertyName("t")
    @set:PropertyName("t")
    var timeStamp: String? = null

    @get:PropertyName("d")
    @set:PropertyName("d")
    var dataCode: Int? = null

    @get:PropertyName("dr")
    @set:PropertyName("dr")
    var diceResult: Int? = null

    @get:PropertyName("n")
    @set:PropertyName("n")
    var gameStoneNumber: Int? = null

    @get:PropertyName("m")
    @set:PropertyName("m")
    var messageCode: Int? = null

    @get:PropertyName("i")
    @set:PropertyName("i")
    var fromUid: String? = null

    @get:PropertyName("c")
    @set:PropertyName("c")
    var chatCode: String? = null
    override fun toString(): String {
        return "TurnData{" +
                "timeStamp='" + timeStamp + '\'' +
                ", dataCode=" + dataCode +
                ", diceResult=" + diceResult +
                ", gameStoneNumber=" + gameStoneNumber +
                ", messageCode=" + messageCode +
                ", fromUid='" + fromUid + '\'' +
                ", chatCode='" + chatCode + '\'' +
                '}'
    }
}
