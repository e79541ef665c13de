/*
 * Matches the signed-in user into a two-player room stored under one Realtime Database node,
 * either by claiming a room that is waiting or by creating one and waiting for an opponent.
 * Construction starts the search at once: findAvailableRoom reads the rooms whose status is "n",
 * deletes stale ones, then joinOrCreateRoom either pushes a new room as host or claims one in a
 * transaction as guest. Once both players are in, listenForTurnData and observeRoomStatus attach
 * listeners that feed the LiveData streams. Every listener they add is recorded in listeners, so
 * leaveRoom can detach them all before marking the room "d" and deleting it.
 */
package app.chat.dialog

import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import app.board.GameUtils
import app.data.model.GameRoom
import app.data.model.TurnData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.rr.ludoclassical.arch.activity.ContainerActivity

/**
 * GameRoomManager handles the multiplayer room creation,
 * joining, turn data exchange, and room cleanup.
 */
class GameRoomManager(private val activity: ContainerActivity) {

    /**
     * The room this client is in. It is set when a room is created, replaced by the server copy
     * when player B joins or the claim commits, and cleared by leaveRoom; sendTurnData writes
     * nothing while it or its roomId is null.
     */
    private var currentRoom: GameRoom? = null

    private val gameRoomsKey = "g-v1"
    /**
     * "a" and "b" are written as fromUid on outgoing turn data to tell the two sides apart, and
     * "b" is also the room child whose arrival tells the host that someone joined.
     */
    private val playerAKey = "a"
    private val playerBKey = "b"

    /**
     * True for the creator and false once this client tries to join. It picks the tag stamped on
     * outgoing data and the tag whose incoming data is ignored as this client's own echo.
     */
    private var isHost: Boolean = true

    // Livedata Streams
    private val roomCreated = MutableLiveData<GameRoom?>()
    private val roomJoined = MutableLiveData<GameRoom?>()
    /**
     * Receives data from both the "td" and "md" nodes, but only data the opponent wrote.
     */
    private val turnData = MutableLiveData<TurnData?>()
    /**
     * Set to true only by observeRoomStatus, when the room status turns "d".
     */
    private val roomClosed = MutableLiveData<Boolean?>()

    // Listeners registered per reference, removed when leaving the room
    private val listeners: MutableMap<DatabaseReference, ValueEventListener> = LinkedHashMap()
    
    /**
     * Root of all rooms; every room path below is built from this reference.
     */
    private val gameRoomsRef: DatabaseReference = getDatabase().getReference(gameRoomsKey)

    /**
     * Because the search starts here, constructing a manager immediately enters matchmaking, and
     * the streams are reset before any callback can post to them.
     */
    init {
        // Every stream starts with a null value
        roomCreated.value = null
        roomJoined.value = null
        turnData.value = null
        roomClosed.value = null
        findAvailableRoom()
    }

    private fun getDatabase(): FirebaseDatabase {
        return FirebaseDatabase.getInstance()
    }

    /**
     * Does one read of the rooms whose "s" child equals "n" and scans them in query order. The
     * first room that is not timed out and was not created by the current user is picked, and the
     * loop stops there. Stale rooms found before that point are deleted whoever owns them, then
     * joinOrCreateRoom gets the picked id, or null if none was found.
     */
    private fun findAvailableRoom() {
        val deleteQueue = mutableListOf<String?>()
        gameRoomsRef.orderByChild("s").equalTo("n").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                GameUtils.logDebug(" game rooms with new status count : " + dataSnapshot.childrenCount)
                var gameRoomId: String? = null
                for (gameRoomSnapshot in dataSnapshot.children) {
                    val gameRoom = gameRoomSnapshot.getValue(GameRoom::class.java) ?: continue
                    val gameRoomStatus = gameRoom.gameRoomStatus
                    val timestamp = gameRoom.timestamp
                    val roomKey = gameRoomSnapshot.key

                    // Rooms still waiting after the timeout are queued for removal
                    if ("n".equals(gameRoomStatus, true) && isTimedOut(System.currentTimeMillis(), timestamp!!, 30)) {
                        deleteQueue.add(roomKey)
                        GameUtils.logDebug("rule 1")
                        continue
                    }

                    // Skip rooms created by the current user
                    if ("n".equals(gameRoom.gameRoomStatus, true)) {
                        val currentUser = FirebaseAuth.getInstance().currentUser!!
                        if (currentUser.uid != gameRoom.playerAuid) {
                            gameRoomId = gameRoomSnapshot.key
                            GameUtils.logDebug(" game room available with new GameRoomStatus and gameRoomId is : $gameRoomId")
                            break
                        }
                    }
                }

                // Remove the timed-out rooms
                for (deleteId in deleteQueue) {
                    gameRoomsRef.child(deleteId!!).setValue(null)
                    GameUtils.logDebug(" removed room ID :$deleteId")
                }

                joinOrCreateRoom(gameRoomId)
            }

            // Only logs: no room is created or joined, so the streams keep their null values.
            override fun onCancelled(databaseError: DatabaseError) {
                activity.viewModel.logEvent(
                    "FAE_LISTENER_EVENT_CANCELLED",
                    bundleOf("databaseError" to databaseError.toString())
                )
            }
        })
    }

    /**
     * The limit is in seconds and the times are in ms. Example: current 100,000, timestamp 65,000,
     * timeout 30 gives 35,000 > 30,000, so true; a gap of exactly 30,000 gives false.
     */
    private fun isTimedOut(currentTime: Long, timestamp: Long, timeOut: Long): Boolean {
        return currentTime - timestamp > timeOut * 1000
    }

    private fun joinOrCreateRoom(gameRoomId: String?) {
        if (gameRoomId == null) {
            // No open room: create one as host
            isHost = true
            val newGameRoom = GameRoom().apply {
                timestamp = System.currentTimeMillis()
                gameRoomStatus = "n"
                val playerA = activity.viewModel.user!!
                playerAName = playerA.displayName
                playerAuid = playerA.uid
                playerAPhotoUrl = "${playerA.photoUrl}"
            }

            // push() makes a unique key on the client, and the key is stored in the room so anyone
            // reading the room later gets its id.
            val newRoomRef = gameRoomsRef.push()
            val roomId = newRoomRef.key
            newGameRoom.roomId = roomId
            val roomRef = gameRoomsRef.child(roomId!!)

            // The write is not awaited, so roomCreated is posted before the server confirms it.
            roomRef.setValue(newGameRoom)
            GameUtils.logDebug(" new game room created and game room id is : $roomId")
            roomCreated.value = newGameRoom
            currentRoom = newGameRoom

            // Watches the whole room until the "b" child appears, which the joiner's transaction
            // sets. It is kept in listeners, so leaveRoom removes it if nobody has joined.
            val roomJoinListener = object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Player B has joined the room
                    if (dataSnapshot.child(playerBKey).getValue(String::class.java) != null) {
                        GameUtils.logDebug(" playerB joined ")
                        // The snapshot already includes B's fields, so currentRoom now describes
                        // both players.
                        val room = dataSnapshot.getValue(GameRoom::class.java)
                        getRoomJoined().value = room
                        currentRoom = room
                        listenForTurnData(room!!)
                        observeRoomStatus(room)
                        // Its entry stays in listeners, so leaveRoom removes it a second time,
                        // which does no harm.
                        roomRef.removeEventListener(this)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    roomRef.removeEventListener(this)
                    activity.viewModel.logEvent("FAE_LISTENER_EVENT_CANCELLED",
                        bundleOf("databaseError" to databaseError.toString()))
                }
            }
            roomRef.addValueEventListener(roomJoinListener)
            listeners[roomRef] = roomJoinListener

        } else {
            // Join the existing room
            isHost = false
            // Claim the room in a transaction
            gameRoomsRef.child(gameRoomId).runTransaction(object : Transaction.Handler {
                // Firebase may call this more than once, the first time possibly with empty local
                // data. Returning success when the status is null lets the server retry with the
                // real value.
                override fun doTransaction(mutableData: MutableData): Transaction.Result {
                    val statusData = mutableData.child("s")
                    val status = statusData.getValue(String::class.java)

                    if (status == null) {
                        return Transaction.success(mutableData)
                    }

                    // Claims the room only if it is still "n": it sets the status to "r" and
                    // writes B's name, uid and photo in one atomic step. Any other status aborts,
                    // so if two guests race, only one of them commits.
                    return if ("n" == status) {
                        statusData.setValue("r")
                        val currentUser = FirebaseAuth.getInstance().currentUser
                        val playerB = mutableData.child(playerBKey)
                        playerB.setValue(currentUser!!.displayName)
                        mutableData.child("bi").setValue(currentUser.uid)
                        mutableData.child("bp").setValue("${currentUser.photoUrl}")
                        Transaction.success(mutableData)
                    } else Transaction.abort()
                }

                override fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?) {
                    GameUtils.logDebug(" transaction commit status :  $committed")
                    if (committed) {
                        val room = dataSnapshot!!.getValue(GameRoom::class.java)
                        if (room != null) {
                            GameUtils.logDebug(" transaction committed player added to existing game room. and room id is  " + room.roomId)
                            // A guest posts on both roomCreated and roomJoined, while the host
                            // posts them at separate times.
                            roomCreated.value = room
                            getRoomJoined().value = room
                            currentRoom = room
                            observeRoomStatus(room)
                            listenForTurnData(room)
                        }
                    } else {
                        // The room was taken: search again
                        findAvailableRoom()
                    }
                }
            })
        }
    }

    /**
     * Send Turn Data (via Firebase Realtime Database)
     */
    fun sendTurnData(turnData: TurnData) {
        // internetConnected must already hold a value. Being offline is only logged, and the write
        // below is still attempted.
        val connectionState = activity.viewModel.internetConnected.value!!
        if (!connectionState) {
            activity.viewModel.logEvent("FAE_TD_DATA_SEND_DATABASE_OFFLINE", bundleOf())
        }
        // The tag is "a" or "b", not a uid, so each receiver can drop its own writes by comparing
        // the tag with its own.
        turnData.fromUid = if (isHost) playerAKey else playerBKey
        turnData.timeStamp = System.currentTimeMillis().toString()
        // dataCode 3 goes to "md" and every other code goes to "td", so a message never overwrites
        // a turn. Each node has its own listener.
        val key = if (turnData.dataCode == 3) "md" else "td"

        if (currentRoom?.roomId != null) {
            gameRoomsRef.child(currentRoom!!.roomId!!).child(key)
                .setValue(turnData).addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (!task.isSuccessful) {
                            activity.viewModel.logEvent("FAE_TD_SEND_ERROR", bundleOf(key to task.exception))
                        }
                    }
                })
        }
    }

    /**
     * Watches the "t" child of "td". Whenever it holds a string, the whole "td" node is read once,
     * and the TurnData is posted unless this client wrote it. It also starts the "md" listener, so
     * this one call covers both nodes.
     */
    private fun listenForTurnData(room: GameRoom) {
        GameUtils.logDebug(" getTurnDataUpdates call came ")
        val turnDataRef = gameRoomsRef.child(room.roomId!!).child("td")
        val turnDataValueListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.getValue(String::class.java) != null) {
                    turnDataRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(turnDataSnapshot: DataSnapshot) {
                            turnDataRef.removeEventListener(this)
                            val turnData = turnDataSnapshot.getValue(TurnData::class.java)
                            // Example: the host sends with "a" and its own listener sees "a" and
                            // drops it, while the guest sees "a", which is not "b", and posts it.
                            if (turnData != null && turnData.fromUid != if (isHost) playerAKey else playerBKey) {
                                GameUtils.logDebug(" turn data :$turnData")
                                getTurnData().value = turnData
                            }
                        }
                        override fun onCancelled(databaseError: DatabaseError) {
                            activity.viewModel.logEvent("FAE_LISTENER_EVENT_CANCELLED",
                                bundleOf("databaseError" to databaseError.toString()))
                        }
                    })
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
                activity.viewModel.logEvent("FAE_LISTENER_EVENT_CANCELLED",
                    bundleOf("databaseError" to databaseError.toString()))
            }
        }

        val timestampRef = turnDataRef.child("t")
        timestampRef.addValueEventListener(turnDataValueListener)
        listeners[timestampRef] = turnDataValueListener
        listenForMsgTurnData(room)
    }

    /**
     * Works the same way as listenForTurnData but on the "md" node, and posts to the same turnData
     * stream.
     */
    private fun listenForMsgTurnData(room: GameRoom) {
        GameUtils.logDebug(" getMsgTurnDataUpdates call came ")
        val msgTurnDataRef = gameRoomsRef.child(room.roomId!!).child("md")
        val msgTurnDataValueListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.getValue(String::class.java) != null) {
                    msgTurnDataRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(turnDataSnapshot: DataSnapshot) {
                            msgTurnDataRef.removeEventListener(this)
                            val turnData = turnDataSnapshot.getValue(TurnData::class.java)
                            if (turnData != null && turnData.fromUid != if (isHost) playerAKey else playerBKey) {
                                GameUtils.logDebug(" msg turn data :$turnData")
                                getTurnData().value = turnData
                            }
                        }
                        override fun onCancelled(databaseError: DatabaseError) {
                            activity.viewModel.logEvent("FAE_LISTENER_EVENT_CANCELLED",
                                bundleOf("databaseError" to databaseError.toString()))
                        }
                    })
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
                activity.viewModel.logEvent("FAE_LISTENER_EVENT_CANCELLED",
                    bundleOf("databaseError" to databaseError.toString()))
            }
        }

        val timestampRef = msgTurnDataRef.child("t")
        timestampRef.addValueEventListener(msgTurnDataValueListener)
        listeners[timestampRef] = msgTurnDataValueListener
    }

    /**
     * When "s" turns "d" (in any case), this side detaches the listener, deletes the room node and
     * posts true on roomClosed. Other status values are ignored.
     */
    private fun observeRoomStatus(room: GameRoom) {
        val statusRef = gameRoomsRef.child(room.roomId!!).child("s")

        val roomValueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val status = dataSnapshot.getValue(String::class.java)
                GameUtils.logDebug(" game room status update is : $status")
                if ("d".equals(status, true)) {
                    statusRef.removeEventListener(this)
                    gameRoomsRef.child(room.roomId!!).setValue(null)
                    getRoomClosed().value = true
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
                activity.viewModel.logEvent(
                    "FAE_LISTENER_EVENT_CANCELLED",
                    bundleOf("databaseError" to databaseError.toString())
                )
            }
        }
        statusRef.addValueEventListener(roomValueEventListener)
        listeners[statusRef] = roomValueEventListener
    }

    /**
     * The order matters. Listeners are detached first, so this client's own "d" write never
     * reaches its status observer; then "d" is written so the opponent's observer fires; then the
     * node is deleted. isHost and the streams keep their current values.
     */
    fun leaveRoom() {
        if (listeners.isNotEmpty()) {
            for ((key, value) in listeners) key.removeEventListener(value)
            listeners.clear()
        }
        currentRoom?.takeIf { it.roomId != null }?.let {
            gameRoomsRef.child(it.roomId!!).child("s").setValue("d").addOnCompleteListener(LeaveRoomListener)
            gameRoomsRef.child(it.roomId!!).setValue(null)
            currentRoom = null
        }
    }

    /**
     * These return the mutable streams themselves, so callers can post to them, as this class does
     * through getRoomJoined().
     */
    fun getRoomCreated(): MutableLiveData<GameRoom?> = roomCreated
    fun getRoomJoined(): MutableLiveData<GameRoom?> = roomJoined
    fun getTurnData(): MutableLiveData<TurnData?> = turnData
    fun getRoomClosed(): MutableLiveData<Boolean?> = roomClosed

    /**
     * Only logs whether the "d" status write succeeded.
     */
    object LeaveRoomListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) GameUtils.logDebug("game room left successfully")
            else GameUtils.logDebug("game room left failed")
        }
    }
}
