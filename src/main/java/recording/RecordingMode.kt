/*
 * RecordingMode is the same type as TakeoverMode under a second name.
 */
package recording

typealias RecordingMode = orchestrator.TakeoverMode
