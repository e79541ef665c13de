/*
 * Holds one two-player game room as stored in the Firebase Realtime Database. Each property is
 * mapped to a short key such as "r" or "ai", so stored records use those keys while Kotlin code
 * uses the long names. Every field is nullable with a null default, and the class has a
 * no-argument constructor, so the mapper can build it first and leave missing keys null.
 */
package app.data.model

import com.google.firebase.database.PropertyName

class GameRoom {
    /**
     * Both getter and setter carry the key because reads go through setters and writes through
     * getters; annotating only one would split the key.
     */
    @get:PropertyName("r")
    @set:PropertyName("r")
    var roomId: String? = null

    @get:PropertyName("t")
    @set:PropertyName("t")
    var timestamp: Long? = null

    @get:PropertyName("s")
    @set:PropertyName("s")
    var gameRoomStatus: String? = null

    @get:PropertyName("a")
    @set:PropertyName("a")
    var playerAName: String? = null

    @get:PropertyName("b")
    @set:PropertyName("b")
    var playerBName: String? = null

    @get:PropertyName("ai")
    @set:PropertyName("ai")
    var playerAuid: String? = null

    @get:PropertyName("bi")
    @set:PropertyName("bi")
    var playerBuid: String? = null

    @get:PropertyName("ap")
    @set:PropertyName("ap")
    var playerAPhotoUrl: String? = null

    @get:PropertyName("bp")
    @set:PropertyName("bp")
    var playerBPhotoUrl: String? = null

    @get:PropertyName("td")
    @set:PropertyName("td")
    var turnData: TurnData? = null

    @get:PropertyName("md")
    @set:PropertyName("md")
    var msgData: TurnData? = null
    /**
     * Nested turnData and msgData print through TurnData.toString.
     */
    override fun toString(): String {
        return "GameRoom{" +
                "roomId='" + roomId + '\'' +
                ", timestamp=" + timestamp +
                ", gameRoomStatus='" + gameRoomStatus + '\'' +
                ", playerA='" + playerAName + '\'' +
                ", playerB='" + playerBName + '\'' +
                ", playerAuid='" + playerAuid + '\'' +
                ", playerBuid='" + playerBuid + '\'' +
                ", playerAPhotoUrl='" + playerAPhotoUrl + '\'' +
                ", playerBPhotoUrl='" + playerBPhotoUrl + '\'' +
                ", turnData=" + turnData +
                ", msgData=" + msgData +
                '}'
    }
}
