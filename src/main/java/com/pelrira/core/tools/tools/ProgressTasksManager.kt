/*
 * Counts how many times each enum task, and each task-plus-tag pair, is currently running, and
 * publishes the changes as flows. Every start and stop runs as a coroutine on the main dispatcher
 * and returns its Job at once, so the counts change later. A mutex makes the updates run one at a
 * time. Each update emits three things in order: the per-task counts, a RunningTask event, and
 * whether anything is still running.
 */
package com.pelrira.core.tools.tools

import com.pelrira.core.tools.utils.SharedFlowUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A manager whose callers name no task type tracks tasks of any enum.
 */
fun ProgressTasksManager(): ProgressTasksManager<Enum<*>> = ProgressTasksManager<Enum<*>>()

class ProgressTasksManager<T : Enum<*>> : CoroutineScope {

    override val coroutineContext: CoroutineContext get() = Dispatchers.Main

    private val _mutex = Mutex()
    // Has no replay and no buffer, so each emit suspends until every subscriber has taken the
    // event, and this happens while the mutex is held.
    private val _taskFlow: MutableSharedFlow<RunningTask> = MutableSharedFlow()
    val taskFlow: SharedFlow<RunningTask> = _taskFlow.asSharedFlow()

    // Running counts per task+tag key and per task
    private val _map: MutableMap<String, Int> = mutableMapOf()
    private val _taskMap: MutableMap<Enum<*>, Int> = mutableMapOf()
    private val _taskMapFlow: MutableStateFlow<SharedFlowUtils.Unique<MutableMap<Enum<*>, Int>>> =
        MutableStateFlow(SharedFlowUtils.Unique(_taskMap))
    val taskMapFlow: StateFlow<SharedFlowUtils.Unique<MutableMap<Enum<*>, Int>>> =
        _taskMapFlow.asStateFlow()
    private val _inProcessFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val inProcessFlow: StateFlow<Boolean> = _inProcessFlow.asStateFlow()

    fun start(task: T, tag: String = ""): Job = launch {
        _mutex.withLock {
            // The key joins the enum name and the tag with a dollar sign. For example, task LOAD
            // with tag "a" gives "LOAD$a", and an empty tag gives "LOAD$".
            val taskKey = key(task, tag)
            // Two starts of LOAD with tag "a" leave the key map at {"LOAD$a": 2} and the task map
            // at {LOAD: 2}.
            if (_map[taskKey] == null) {
                _map[taskKey] = 1
            } else {
                _map[taskKey] = _map[taskKey]!! + 1
            }
            if (_taskMap[task] == null) {
                _taskMap[task] = 1
            } else {
                _taskMap[task] = _taskMap[task]!! + 1
            }
            _taskMapFlow.emit(SharedFlowUtils.Unique(_taskMap))

            _taskFlow.emit(RunningTask(task = task, isRun = true, tag = tag))
            _inProcessFlow.emit(_map.isNotEmpty())
        }
    }

    /**
     * A stop with no matching start leaves the counts unchanged, yet events are still emitted.
     * The result reaches the task event's res; callers name it res, result, extra or doneData.
     */
    fun stop(
        task: T,
        tag: String = "",
        res: String = "",
        result: String = res,
        extra: String = result,
        doneData: String = extra,
    ): Job = launch {
        _mutex.withLock {
            val taskKey = key(task, tag)
            if (_map[taskKey] != null) {
                // The entry is removed at one instead of being stored as zero, so the emptiness
                // check below turns false once every start has been matched by a stop.
                if (_map[taskKey] == 1) {
                    _map.remove(taskKey)
                } else {
                    _map[taskKey] = _map[taskKey]!! - 1
                }
            }
            if (_taskMap[task] != null) {
                if (_taskMap[task] == 1) {
                    _taskMap.remove(task)
                } else {
                    _taskMap[task] = _taskMap[task]!! - 1
                }
            }
            _taskMapFlow.emit(SharedFlowUtils.Unique(_taskMap))

            // Defaults chain from res through result and extra to doneData. The last of these that
            // the caller sets is the one that wins.
            _taskFlow.emit(RunningTask(task = task, isRun = false, tag = tag, res = doneData))
            _inProcessFlow.emit(_map.isNotEmpty())
        }
    }

    private fun key(task: Enum<*>, tag: String): String = task.name + "$" + tag
}
