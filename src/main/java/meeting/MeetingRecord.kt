package meeting

/** One meeting in the notes history: a recorded notes session or a meeting synced from the cloud. */
data class MeetingRecord(
    val id: String,
    val title: String,
    val text: String,
    val createdAt: Long,
    val durationSeconds: Int,
)
