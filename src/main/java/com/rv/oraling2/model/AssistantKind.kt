package com.rv.oraling2.model

/** The two assistants: LINGXI answers one turn at a time, LINGCE holds a full-duplex talk. Saved by name. */
enum class AssistantKind { LINGXI, LINGCE }
