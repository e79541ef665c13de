/*
 * Holds two fixed lookup tables. One maps preset chat message ids to their text, and the other
 * maps remote setting names to default values. chatPresets is built once, when the object is first
 * used, while getRemoteDefaults builds a new map on each call.
 */
package app.board

object ChatPresets {
    /**
     * Keys starting with m map to fixed text, and keys starting with e map to one character that
     * codePointToString builds from a code point. A lookup with an unknown key returns null.
     */
    val chatPresets: Map<String, String> = mapOf(
        "m1" to "TODAY IS YOUR DAY",
        "m2" to "WELL PLAYED",
        "m3" to "GOOD GAME",
        "m4" to "TODAY IS MY DAY",
        "m5" to "NICE MOVE",
        "m6" to "HEHEHEHE",
        "m7" to "OOPS!",
        "m8" to "PLEASE DON'T KILL",
        "m9" to "THANKS",
        "m10" to "PLAY FAST",
        "m11" to "I WILL EAT YOU",
        "m12" to "HI",
        "e1" to codePointToString(0x1F60B),
        "e2" to codePointToString(0x1F603),
        "e3" to codePointToString(0x1F60D), // Heart shaped eyes
        "e4" to codePointToString(0x1F613),
        "e5" to codePointToString(0x1F621), // Angry face
        "e6" to codePointToString(0x270A), // Fist
        "e7" to codePointToString(0x1F44D), // Thumbs up
        "e8" to codePointToString(0x1F60E), // Sun glasses
        "e9" to codePointToString(0x1F62C), // Grimacing face
        "e10" to codePointToString(0x1F44B), // Waving hand
        "e11" to codePointToString(0x1F44C), // Ok hand
        "e12" to codePointToString(0x1F602) // Laughing face
    )

    /**
     * The values mix Boolean, Int, Long and String, so the map is typed Any. The score update
     * frequency is 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which is one day.
     */
    fun getRemoteDefaults(): Map<String, Any> {
        return mapOf(
            "ind_is_online_game_enabled" to false,
            "ind_is_leaderboard_enabled" to false,
            "ind_latest_apk_version_code" to 45,
            "ind_is_force_update_enabled" to false,
            "ind_ads_banner_ids" to "",
            "ind_ads_interstitial_ids" to "",
            "ind_ads_is_enable_at_with_in_home" to false,
            "ind_ads_is_enable_at_with_in_game" to false,
            "ind_ads_is_enable_at_game_end" to false,
            "ind_is_secondary_database" to false,
            "ind_game_score_update_frequency" to 24L * 60L * 60L * 1000L, // Update score once per day
            "ind_is_fasak_sound_enabled" to true
        )
    }
}
