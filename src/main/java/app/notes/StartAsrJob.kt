/*
 * Runs startRecording on the given view model as a suspend job.
 */
package app.notes

internal suspend fun startAsrJob(vm: NotesViewModel) = vm.startRecording()
